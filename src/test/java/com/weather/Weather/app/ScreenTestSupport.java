package com.weather.Weather.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.os.Looper;

import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.weatherconnections.RequestManager;
import com.weather.standin.WeatherDataServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Makes a location current and refreshes its weather from the stand-in, as the app does.
 */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static SavedLocation makeCurrent(String name, double lat, double lng) throws Exception {
        WeatherDataServer.startShared();
        SavedLocation location = new SavedLocation(name + ":4:US", lat, lng, name, null, -5);
        FollowMe.getInstance().setLocation(location);
        FlagshipApplication.getInstance().getLocationManager().setFollowMeAsCurrent("test", null);
        return location;
    }

    public static SavedLocation refreshCurrent(String name, double lat, double lng) throws Exception {
        final SavedLocation location = makeCurrent(name, lat, lng);
        RequestManager.getInstance().doForcedRefresh();
        waitFor(() -> FlagshipApplication.getInstance().getWeatherDataManager().getPlusThreeFacade(location) != null);
        return location;
    }

    /**
     * The texts of a list screen's row: when, value, phrase.
     */
    public static String row(ListActivity screen, int index) {
        Map<?, ?> row = (Map<?, ?>) screen.getListAdapter().getItem(index);
        return row.get("when") + " | " + row.get("value") + " | " + row.get("phrase");
    }
}
