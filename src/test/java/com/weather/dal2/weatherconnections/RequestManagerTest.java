/*
 * Drives a forced refresh against the shared weather-data server and checks what reaches
 * WeatherDataManager and the event bus. Each test registers this instance on DataAccessLayer.BUS
 * to collect posted CurrentWeatherFacade events and unregisters afterwards. The fetches finish off
 * the main thread, so waitFor polls a condition while draining the main looper. One test writes a
 * malformed answer into the server's data folder to check that it is logged and dropped.
 */
package com.weather.dal2.weatherconnections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;
import com.weather.facade.WeatherDataManager;
import com.weather.standin.WeatherDataServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * The folder the shared server answers from; a test can write a file here to change an answer.
     */
    private static File dataDir;
    /**
     * Filled as the bus delivers events. JUnit makes a fresh instance for each test, so each test
     * starts with an empty list.
     */
    private final List<CurrentWeatherFacade> posted = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        dataDir = WeatherDataServer.startShared();
    }

    /**
     * Otto calls this for each CurrentWeatherFacade posted while this instance is registered.
     */
    @Subscribe
    public void onCurrentWeather(CurrentWeatherFacade facade) {
        posted.add(facade);
    }

    @After
    public void unregister() {
        DataAccessLayer.BUS.unregister(this);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper each round
     * so main-thread posts get delivered. The final assert fails the test if the condition never
     * held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void forcedRefreshGivesEachSavedLocationItsCurrentWeather() throws Exception {
        // Atlanta is saved and made current, and New York becomes the follow-me location. The
        // asserted values are what the server's files answer for each of them.
        SavedLocation atlanta = new SavedLocation("30303:4:US", 33.749, -84.388, "Atlanta, GA", null, -5);
        SavedLocation newYork = new SavedLocation("10001:4:US", 40.7128, -74.006, "New York, NY", null, -5);
        FixedLocations.getInstance().addLocation(atlanta);
        FollowMe.getInstance().setLocation(newYork);
        FlagshipApplication.getInstance().getLocationManager().setCurrentLocation(atlanta, "test", null);
        DataAccessLayer.BUS.register(this);

        RequestManager.getInstance().doForcedRefresh();
        WeatherDataManager manager = FlagshipApplication.getInstance().getWeatherDataManager();
        // Waits for the follow-me facade, the one that appears last; the extra idle then delivers
        // anything still queued before the asserts.
        waitFor(() -> manager.getFollowMeCurrentWeatherFacade() != null);
        shadowOf(Looper.getMainLooper()).idle();

        CurrentWeatherFacade atlantaNow = manager.getCurrentWeatherFacade(atlanta);
        assertEquals(Integer.valueOf(48), atlantaNow.getCurrentTemp().value);
        assertEquals("Sunny", atlantaNow.getPhrase());
        assertEquals(32, atlantaNow.getSkyCode());
        CurrentWeatherFacade newYorkNow = manager.getFollowMeCurrentWeatherFacade().currentWeatherFacade;
        assertEquals("29\u00B0", newYorkNow.getCurrentTemp().formatShort());
        assertEquals("Light Snow", newYorkNow.getPhrase());
        assertEquals(16, newYorkNow.getSkyCode());
        assertEquals(2, newYorkNow.getTurboWeatherAlertsFacade().getSeverity());
        // only the current location's weather is posted
        assertEquals(1, posted.size());
        // The posted facade must carry the same SavedLocation that was made current.
        assertEquals(atlanta, posted.get(0).getSavedLocation());
    }

    @Test
    public void answerWhoseIdHasNoCommaGivesNoFacadeAndIsLogged() throws Exception {
        // Written under the rounded geocode of the location below, so the server answers its
        // request with this body. The id uses a space where the comma belongs.
        Files.write(new File(dataDir, "turbo/10.00,20.00.json").toPath(),
                "{\"id\": \"10.00 20.00\", \"vt1observation\": {\"temperature\": 80}}".getBytes(StandardCharsets.UTF_8));
        SavedLocation location = new SavedLocation("10:4:XX", 10, 20, "Nowhere", null, 1);
        FixedLocations.getInstance().addLocation(location);
        DataAccessLayer.BUS.register(this);

        RequestManager.getInstance().doForcedRefresh();
        // Waits on the log rather than the bus, since a rejected answer posts nothing.
        waitFor(() -> !ShadowLog.getLogsForTag("TurboSunSets").isEmpty());

        // The logged message quotes the bad id.
        assertTrue(ShadowLog.getLogsForTag("TurboSunSets").get(0).msg.contains("10.00 20.00"));
        assertTrue(FlagshipApplication.getInstance().getWeatherDataManager().getCurrentWeatherFacade(location).isEmpty());
        assertTrue(posted.isEmpty());
    }
}
