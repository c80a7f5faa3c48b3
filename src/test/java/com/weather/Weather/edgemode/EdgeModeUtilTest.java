/*
 * Checks the Edge panels fed by EdgeModeUtil and the text that EdgeModeFormatter builds. Each
 * panel is enabled through the shared SlookCocktailManager and alerts are passed to handleAlert.
 * The panel's shown views are then inflated to read their text and fire clicks. After each step
 * the main looper is idled, so work posted to it has run before anything is read.
 */
package com.weather.Weather.edgemode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.weather.Weather.severe.SevereWeatherAlertActivity;
import com.weather.commons.push.ProductType;
import com.weather.commons.push.alertmessages.AlertMessage;
import com.weather.commons.push.alertmessages.BreakingNewsAlertMessage;
import com.weather.commons.push.alertmessages.RealTimeRainAlertMessage;
import com.weather.commons.push.alertmessages.SevereWeatherAlertMessage;
import com.weather.samsung.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EdgeModeUtilTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final SlookCocktailManager host = SlookCocktailManager.getInstance(context);

    /**
     * Builds a severe alert where only the presentation name and description vary; the fixed "SV"
     * is what the opened alert screen later receives as etnPhenom.
     */
    private static SevereWeatherAlertMessage severe(String name, String text) {
        return new SevereWeatherAlertMessage(2, "SV", "W", "severe", "US", "Atlanta", "GA", "USA", text, "e", name, "4", "30339", "FFC", "7");
    }

    private int panel(Class<?> provider) {
        int id = host.enablePanel(context, new ComponentName(context, provider));
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /**
     * Applies the panel's current remote views to a throwaway FrameLayout, so each call reflects
     * the latest update.
     */
    private View shown(int panel) {
        return host.getShownViews(panel).apply(context, new FrameLayout(context));
    }

    private String text(int panel) {
        return ((TextView) shown(panel).findViewById(R.id.slook_widget_content_id)).getText().toString();
    }

    /**
     * The list is wrapped unmodifiable so the test fails if handleAlert tries to change what it is
     * given; the second argument differs by alert kind, 1, 2 and 7 in this test.
     */
    private void handle(List<? extends AlertMessage> alerts, int id) {
        EdgeModeUtil.handleAlert(Collections.unmodifiableList(alerts), id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertIsShownOnItsPanelOpensItsScreenAndClears() {
        // All three panels exist before any alert arrives, and the severe one starts on its empty
        // text.
        int severePanel = panel(EdgeModeSevereProvider.class);
        int rainPanel = panel(EdgeModeRealTimeRainProvider.class);
        int newsPanel = panel(EdgeModeBreakingNewsProvider.class);
        assertEquals("No severe weather alerts", text(severePanel));

        handle(Arrays.asList(severe("Severe Thunderstorm Warning", "Hail and wind")), 1);
        assertEquals("Severe weather alert\nSevere Thunderstorm Warning - Hail and wind", text(severePanel));
        // Clicking the panel's top layout starts the severe alert screen, carrying the feed label
        // and the alert's etnPhenom.
        shown(severePanel).findViewById(R.id.slook_top_layout_id).performClick();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(SevereWeatherAlertActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("edge severe alert", opened.getStringExtra("feedValue"));
        assertEquals("SV", opened.getStringExtra("etnPhenom"));

        handle(Arrays.asList(new RealTimeRainAlertMessage("followme-precip", "Rain in 5 min")), 2);
        assertEquals("Rain alert\nRain in 5 min", text(rainPanel).trim());
        handle(Arrays.asList(new BreakingNewsAlertMessage("breaking-news", "a1", "u", "i", "Flooding in the city")), 7);
        assertEquals("Breaking news\nFlooding in the city", text(newsPanel).trim());

        // Clearing the NWS product with id 1 resets only the severe panel; the rain panel keeps
        // its text.
        EdgeModeUtil.clearEdgeAlert(context, ProductType.PRODUCT_NATIONAL_WEATHER_SERVICE, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No severe weather alerts", text(severePanel));
        assertEquals("Rain alert\nRain in 5 min", text(rainPanel).trim());
    }

    @Test
    public void severeAlertsAreCountedAndSeparated() {
        EdgeModeFormatter.FormatterStrategy formatter = EdgeModeFormatter.createFormatter(context.getResources(),
                ProductType.PRODUCT_NATIONAL_WEATHER_SERVICE);
        // Two alerts give a bold count header and one "name - description" line each, joined by
        // <br/>; the pollen product formats the same kind of list to an empty string.
        assertEquals("<b>2 severe weather alerts</b><br/>A - a<br/>B - b",
                formatter.format(Arrays.<AlertMessage>asList(severe("A", "a"), severe("B", "b"))));
        assertEquals("", EdgeModeFormatter.createFormatter(context.getResources(), ProductType.PRODUCT_POLLEN)
                .format(Arrays.<AlertMessage>asList(severe("A", "a"))));
    }
}
