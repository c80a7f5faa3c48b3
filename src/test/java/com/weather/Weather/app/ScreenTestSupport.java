package com.weather.Weather.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.os.Looper;

import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;
import com.weather.standin.WeatherDataServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Saves the user's location and serves its weather from the stand-in.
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

    /**
     * The user's only location, as the device's own; the screens make it current and fetch its weather themselves.
     */
    public static SavedLocation save(String name, double lat, double lng) throws Exception {
        WeatherDataServer.startShared();
        SavedLocation location = new SavedLocation(name + ":4:US", lat, lng, name, null, -5);
        FollowMe.getInstance().setLocation(location);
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
