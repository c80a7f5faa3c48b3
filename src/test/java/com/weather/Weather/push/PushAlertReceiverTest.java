/*
 * Checks PushAlertReceiver end to end. push sends an explicit ACTION_ALERT broadcast carrying a
 * JSON payload and idles the main looper. Tests then read the notifications posted by id, the
 * severe alert screen, the Edge panels and the log. Payloads are gated by the saved locations and
 * rejected when a required field is missing. Notifications take their sound, vibration and light
 * from the alert settings.
 */
package com.weather.Weather.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.weather.Weather.app.bounce.BreakingNews;
import com.weather.Weather.edgemode.EdgeModeBreakingNewsProvider;
import com.weather.Weather.edgemode.EdgeModeSevereProvider;
import com.weather.Weather.severe.SevereWeatherAlertActivity;
import com.weather.commons.push.AlertList;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.SavedLocation;
import com.weather.samsung.R;
import com.weather.util.prefs.TwcPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushAlertReceiverTest {

    /**
     * Full severe payload; one test drops etn from it to make it invalid.
     */
    static final String SEVERE = "{severityNum:1, etnPhenom:'TO', significance:'W', product:'severe', countryCode:'US',"
            + " city:'Atlanta', state:'GA', country:'USA', description:'Take shelter now', twcEventId:'e1',"
            + " presentationName:'Tornado Warning', locType:'4', location:'30339', officeId:'FFC', etn:'0042'}";

    private Application context;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Atlanta must be saved for Atlanta-area alerts to pass the location gate.
        FixedLocations.getInstance().addLocation(new SavedLocation("30339:4:US", 33.87, -84.46, "Atlanta, GA", null, -5));
        // The lists held by AlertList are cleared so alerts from one test do not carry into the
        // next.
        AlertList.clearAlertList("severe");
        AlertList.clearAlertList("followme-precip");
    }

    private void push(String payload) {
        // The broadcast is made explicit with setClass, so it reaches PushAlertReceiver directly.
        context.sendBroadcast(new Intent(PushAlertReceiver.ACTION_ALERT).setClass(context, PushAlertReceiver.class)
                .putExtra(PushAlertReceiver.EXTRA_PAYLOAD, payload));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted(int id) {
        // Returns null when nothing was posted under that id; the ids used here are 1 severe, 2
        // real-time rain, 3 pollen, 4 rain-snow and 5 thunderstorm.
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void severeAlertIsNotifiedAndShownOnTheEdgePanel() {
        SlookCocktailManager host = SlookCocktailManager.getInstance(context);
        // The panel is enabled before the push so the push's update lands on it.
        int panel = host.enablePanel(context, new ComponentName(context, EdgeModeSevereProvider.class));
        shadowOf(Looper.getMainLooper()).idle();

        push(SEVERE);

        Notification notification = posted(1);
        assertEquals("Tornado Warning", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Take shelter now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent saved in the notification's content intent opens the severe alert screen with
        // the alert's etnPhenom.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SevereWeatherAlertActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("TO", opens.getStringExtra("etnPhenom"));
        // Building the screen from that same intent shows that the description reaches its views.
        View screen = Robolectric.buildActivity(SevereWeatherAlertActivity.class, opens).setup().get().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, "Take shelter now", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        TextView shown = host.getShownViews(panel).apply(context, new FrameLayout(context)).findViewById(R.id.slook_widget_content_id);
        assertEquals("Severe weather alert\nTornado Warning - Take shelter now", shown.getText().toString());
    }

    @Test
    public void breakingNewsIsShownOnItsEdgePanelWithoutNotification() {
        SlookCocktailManager host = SlookCocktailManager.getInstance(context);
        int panel = host.enablePanel(context, new ComponentName(context, EdgeModeBreakingNewsProvider.class));
        String news = "{product:'breaking-news', title:'Flooding in the city', articleId:'a1', articleUrl:'u', imgSrc:'i'}";
        // Without articleUrl the news is not taken, and the panel keeps its empty text.
        push(news.replace("articleUrl:'u', ", ""));
        View shown = host.getShownViews(panel).apply(context, new FrameLayout(context));
        assertEquals("No breaking news", ((TextView) shown.findViewById(R.id.slook_widget_content_id)).getText().toString());

        push(news);
        shown = host.getShownViews(panel).apply(context, new FrameLayout(context));
        assertEquals("Breaking news\nFlooding in the city", ((TextView) shown.findViewById(R.id.slook_widget_content_id)).getText().toString().trim());
        // Breaking news only updates the panel; no notification is posted for it.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        shown.findViewById(R.id.slook_top_layout_id).performClick();
        // Clicking the panel opens the BreakingNews screen with the article id.
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(BreakingNews.class.getName(), opened.getComponent().getClassName());
        assertEquals("a1", opened.getStringExtra("articleId"));
    }

    @Test
    public void alertsAreGatedByTheSavedLocations() {
        // Pollen for a location code that is not saved posts nothing under id 3.
        push("{product:'pollen', locationCode:'90210:4:US', treeLevel:'high', grassLevel:'low', weedsLevel:'low', presentationName:'LA'}");
        assertNull(posted(3));
        // A thunderstorm far from Atlanta posts nothing, while one at 33.9, -84.5, near Atlanta's
        // 33.87, -84.46, is posted under id 5.
        push("{product:'thunderstorm', localizedText:'Storms near Denver', lat:39.74, lon:-104.99}");
        assertNull(posted(5));
        push("{product:'thunderstorm', localizedText:'Storms near Marietta', lat:33.9, lon:-84.5}");
        assertEquals("Storms near Marietta", posted(5).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void realTimeRainReplacesThePreviousOneAndBadPayloadPostsNothing() {
        push("{product:'followme-precip', title:'Rain in 20 min'}");
        push("{product:'followme-precip', title:'Rain in 5 min'}");
        // The second rain alert replaces the first, leaving one in the list and its text in
        // notification 2.
        assertEquals(1, AlertList.realTimeRainAlertMessageList.getAlerts().size());
        assertEquals("Rain in 5 min", posted(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Removing etn makes the severe payload fail: nothing is posted, and the first log under
        // the receiver's tag names the missing field.
        push(SEVERE.replace("etn:'0042'", "other:1"));
        assertNull(posted(1));
        assertTrue(ShadowLog.getLogsForTag("PushAlertReceiver").get(0).msg.contains("etn"));
    }

    @Test
    public void soundVibrationAndLightFollowTheSettings() {
        // Settings are set only for pollen alerts; rain-snow gets no sound, no default flags and
        // no light colour.
        TwcPrefs.getInstance().putString(TwcPrefs.Keys.POLLEN_ALERT_SOUND, "content://media/internal/audio/media/7");
        TwcPrefs.getInstance().putBoolean(TwcPrefs.Keys.POLLEN_ALERT_VIBRATION, true);
        TwcPrefs.getInstance().putBoolean(TwcPrefs.Keys.POLLEN_ALERT_LIGHT, true);
        push("{product:'pollen', locationCode:'30339:4:US', treeLevel:'high', grassLevel:'low', weedsLevel:'low', presentationName:'Atlanta'}");
        push("{product:'rain-snow', localizedHeadline:'Snow after 9 PM', locationCode:'30339:4:US'}");

        Notification pollen = posted(3);
        assertEquals("Pollen alert for Atlanta", pollen.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), pollen.sound);
        assertEquals(Notification.DEFAULT_VIBRATE, pollen.defaults & Notification.DEFAULT_VIBRATE);
        // The light setting gives the LED colour Color.RED.
        assertEquals(Color.RED, pollen.ledARGB);
        Notification rainSnow = posted(4);
        assertNotNull(rainSnow);
        assertNull(rainSnow.sound);
        assertEquals(0, rainSnow.defaults);
        assertEquals(0, rainSnow.ledARGB);
    }
}
