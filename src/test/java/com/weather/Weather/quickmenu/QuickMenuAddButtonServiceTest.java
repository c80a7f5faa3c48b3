/*
 * Robolectric tests for the floating quick-menu button service. setUp adds a fixed location, makes
 * it current and registers weather for it built from TURBO, so the button has data to show.
 * startButton creates the service, runs the main looper so that posted window work happens, and
 * keeps the second window view as main. The touch and text helpers both read main, so startButton
 * must run before them. One test taps the button and clicks every option row, recording the
 * activities started. The other drags the button past the screen's midpoint in each direction and
 * checks which edge it settles on.
 */
package com.weather.Weather.quickmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.weather.Weather.app.FlagshipApplication;
import com.weather.commons.facade.PlusThreeFacade;
import com.weather.commons.locations.LocationManager;
import com.weather.dal2.locations.CurrentLocationChangeEvent;
import com.weather.dal2.dsx.RecordSets;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.turbo.sun.TurboSunSets;
import com.weather.samsung.R;
import com.weather.util.UnitType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class QuickMenuAddButtonServiceTest {

    /**
     * Package-visible so that QuickMenuReceiverTest can reuse the same location and weather. The
     * coordinates match the "id" inside TURBO.
     */
    static final SavedLocation ATLANTA = new SavedLocation("30339:4:US", 33.75, -84.39, "Atlanta, GA", null, -5);
    private static final SavedLocation PARIS = new SavedLocation("75001:4:FR", 48.86, 2.34, "Paris", null, 1);
    /**
     * One observation of 48 degrees with sky icon 32 and phrase Sunny, plus two alerts with
     * severity codes 3 and 1. The tests here expect "48°", "Sunny" and "2 alert(s)". The receiver
     * test expects 32, 2 and 1 in its summary.
     */
    static final String TURBO = "{\"id\": \"33.75,-84.39\", \"vt1observation\": {\"temperature\": 48, \"icon\": 32,"
            + " \"phrase\": \"Sunny\"}, \"vt1alerts\": {\"headlineText\": [\"Wind Advisory\", \"Tornado Warning\"],"
            + " \"severityCode\": [3, 1]}}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The button's root view, assigned by startButton; touch and text fail with a null pointer if
     * they run before it.
     */
    private ViewGroup main;

    /**
     * Parses TURBO as a network result in English units and registers it with the app's weather
     * data manager as the facade for the given location.
     */
    static void giveWeather(SavedLocation location) {
        TurboSunSets sets = TurboSunSets.create(TURBO, false, UnitType.ENGLISH, RecordSets.RecordSetsSource.NETWORK);
        FlagshipApplication.getInstance().getWeatherDataManager().setFacades(location, new PlusThreeFacade(location, sets));
    }

    @Before
    public void setUp() {
        // The location must be added before setCurrentLocation runs. In LocationManagerTest the
        // no-argument call picks the fixed location when the location service setting is off.
        FixedLocations.getInstance().addLocation(ATLANTA);
        FlagshipApplication.getInstance().getLocationManager().setCurrentLocation();
        giveWeather(ATLANTA);
    }

    private ServiceController<QuickMenuAddButtonService> startButton() {
        ServiceController<QuickMenuAddButtonService> service = Robolectric.buildService(QuickMenuAddButtonService.class).create();
        // Runs the work the service posted while it was being created, so that its window views
        // exist before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = windowViews();
        // The index used on the next line depends on there being exactly two window views, and
        // this assert guards it.
        assertEquals(2, views.size());
        main = (ViewGroup) views.get(1);
        return service;
    }

    private List<View> windowViews() {
        // The shadow window manager records views passed to addView and drops them on removeView.
        // The final check in the first test relies on this.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * Sends one single-pointer event straight to the fab view, with down time and event time both
     * set to the current uptime.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        main.findViewById(R.id.fab).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void tapShowsTheWeatherAndEachRowOpensItsScreenWithTheLocationMadeCurrent() {
        ServiceController<QuickMenuAddButtonService> service = startButton();
        LocationManager locations = FlagshipApplication.getInstance().getLocationManager();
        // Paris is made current before the tap, so that the check after the loop shows the rows
        // made Atlanta current again. The details below still show Atlanta, because only Atlanta
        // was given weather.
        locations.setCurrentLocation(PARIS, "test", CurrentLocationChangeEvent.Cause.APP_RESTORE);
        // A down followed at once by an up at the same point is handled as a tap, which makes the
        // details layout visible.
        touch(MotionEvent.ACTION_DOWN, 0, 100);
        touch(MotionEvent.ACTION_UP, 0, 100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_details_layout).getVisibility());
        assertEquals("48°", text(R.id.fab_temperature));
        assertEquals("Sunny", text(R.id.fab_phrase));
        assertEquals("Atlanta, GA", text(R.id.fab_location));
        assertEquals("2 alert(s)", text(R.id.fab_alert_text));

        ViewGroup options = (ViewGroup) main.findViewById(R.id.options_container);
        assertEquals(7, options.getChildCount());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            options.getChildAt(i).performClick();
            Intent intent;
            // One click can start two activities, so the loop drains the queue after every row.
            // The seven rows give 11 intents: 1 + 1 + 2 + 2 + 2 + 2 + 1.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                // Each entry is the class name after the "com.weather.Weather." prefix, a colon
                // and the first-screen extra. A missing extra prints as "null", as for
                // VideoActivity.
                opened.add(intent.getComponent().getClassName().substring("com.weather.Weather.".length()) + ":" + intent.getStringExtra("BUNDLE_QUICK_MENU_FIRST_SCREEN"));
            }
        }
        assertEquals(Arrays.asList("app.bounce.Hourly:hourly", "app.bounce.TenDay:15 day",
                "map.interactive.InteractiveMapActivity:map", "app.WeatherController:map",
                "video.VideoActivity:null", "app.WeatherController:video",
                "chat.ChatActivity:share weather", "app.WeatherController:share weather",
                "alarm.AlarmListActivity:alarm", "app.WeatherController:alarm",
                "quickmenu.QuickMenuSettingsActivity:settings"), opened);
        // Atlanta is current again even though Paris was set before the tap.
        assertEquals(ATLANTA, locations.getCurrentLocation());
        // Destroying the service removes both of its window views.
        service.destroy();
        assertEquals(0, windowViews().size());
    }

    @Test
    public void releasedDragSnapsToTheNearerEdge() throws InterruptedException {
        startButton();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The press starts near the left edge.
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        // The move goes 20 px past the midpoint. With a width of 480, that is 260.
        touch(MotionEvent.ACTION_MOVE, width / 2 + 20, 300);
        // A real sleep, so the up event's time is at least 300 ms after the down event's. The
        // details check below shows the release was not handled as a tap.
        Thread.sleep(300);
        touch(MotionEvent.ACTION_UP, width / 2 + 20, 300);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) main.getLayoutParams();
        // The button lands on the right edge because the release point is right of the midpoint.
        // With a width of 480, 260 > 240 gives x = 480.
        assertEquals(width, params.x);
        assertEquals(View.GONE, main.findViewById(R.id.fab_details_layout).getVisibility());

        // The drag back starts at the right edge and is released 10 px left of the midpoint, so
        // the button snaps to x = 0.
        touch(MotionEvent.ACTION_DOWN, width, 300);
        touch(MotionEvent.ACTION_MOVE, width / 2 - 10, 300);
        Thread.sleep(300);
        touch(MotionEvent.ACTION_UP, width / 2 - 10, 300);
        assertEquals(0, ((WindowManager.LayoutParams) main.getLayoutParams()).x);
    }
}
