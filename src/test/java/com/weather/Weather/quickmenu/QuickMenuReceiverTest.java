/*
 * Tests the quick-menu broadcast handling. send broadcasts an action and runs the main looper so
 * the receiver handles it. next reads the next recorded service start or stop as a class name, or
 * null when there is none. Every test starts with the menu setting on, and the default locale is
 * restored afterwards because the tests change it. In US English, boot stops and starts both
 * services; after a switch to France, a locale change only stops them. A widget refresh with the
 * location service on saves a weather summary for the device's location.
 */
package com.weather.Weather.quickmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.weather.dal2.locations.FollowMe;
import com.weather.util.prefs.TwcPrefs;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickMenuReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, before any test changes the locale, so restoreLocale
     * can put it back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void menuOn() {
        QuickMenuPrefs.getInstance().putBoolean(QuickMenuPrefs.Keys.USE_QUICK_MENU, true);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shadow keeps started and stopped services in separate queues. A true argument reads the
     * start queue and false reads the stop queue.
     */
    private String next(boolean started) {
        Intent intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void bootRestartsTheServicesOnlyInUsEnglishOrSpanish() {
        String button = QuickMenuAddButtonService.class.getName();
        String restriction = QuickMenuRestrictionService.class.getName();
        Locale.setDefault(Locale.US);
        // For each of the two services, a stop and a start are recorded.
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(button, next(false));
        assertEquals(button, next(true));
        assertEquals(restriction, next(false));
        assertEquals(restriction, next(true));

        Locale.setDefault(Locale.FRANCE);
        // With the French locale, both services are stopped and neither is started, so the start
        // queue is empty.
        send(Intent.ACTION_LOCALE_CHANGED);
        assertEquals(button, next(false));
        assertEquals(restriction, next(false));
        assertNull(next(true));
    }

    @Test
    public void widgetRefreshSavesTheSummaryOfTheDevicesLocation() throws JSONException {
        // Spanish in the US is the other locale where the menu runs; the refresh is checked under
        // it.
        Locale.setDefault(new Locale("es", "US"));
        // With the location service setting on, the device's location from FollowMe is the one
        // summarized.
        TwcPrefs.getInstance().putBoolean(TwcPrefs.Keys.USE_LBS, true);
        FollowMe.getInstance().setLocation(QuickMenuAddButtonServiceTest.ATLANTA);
        QuickMenuAddButtonServiceTest.giveWeather(QuickMenuAddButtonServiceTest.ATLANTA);
        // The widget refresh action is sent as a plain broadcast and handled by the quick-menu
        // receiver.
        send("com.weather.samsung.widgets.action.REFRESH");

        String saved = QuickMenuPrefs.getInstance().getString(QuickMenuPrefs.Keys.FACADE_JSON, "");
        // FACADE_JSON holds a JSON array of strings; element 0 is decoded into the summary class
        // with Gson.
        QuickMenuWeatherFacade summary = new Gson().fromJson(new JSONArray(saved).getString(0), QuickMenuWeatherFacade.class);
        // The values trace back to TURBO: 48°, Sunny, Atlanta's name, sky code 32, two alerts and
        // severity 1.
        assertEquals("48° Sunny Atlanta, GA 32 2 1", summary.getTemperature() + " " + summary.getWeatherPhraseText() + " "
                + summary.getLocationName() + " " + summary.getSkyCode() + " " + summary.getNoOfAlerts() + " "
                + summary.getSeverityLevel());
    }
}
