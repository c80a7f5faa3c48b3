/*
 * Runs the home screen activity against weather data written to the shared server's directory for
 * Charlotte. Before each test the turbo, check-in and video files are written and Charlotte is
 * made the followed location; each test then starts WeatherController with a different intent and
 * waits for the +3 and video tiles. Tile texts, the started activity, the tagged analytics event,
 * the current location and a rain alert label are then checked.
 */
package com.weather.Weather.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.localytics.android.Localytics;
import com.weather.Weather.map.interactive.InteractiveMapActivity;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;
import com.weather.samsung.R;
import com.weather.standin.WeatherDataServer;
import com.weather.util.date.TwcDateFormatter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherControllerTest {
    /**
     * Charlotte at GMT-5; also used as the expected current location.
     */
    private static final SavedLocation CHARLOTTE = new SavedLocation("28202:4:US", 35.227, -80.843, "Charlotte, NC", null, -5);

    static String iso(long time) {
        // The Z pattern writes a numeric offset, "+0000" here because the zone is UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    static void write(File dir, String name, String json) throws Exception {
        File file = new File(dir, name);
        // Creates nested folders such as "turbo" so the server paths exist.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void serveCharlotte() throws Exception {
        File dir = WeatherDataServer.startShared();
        long now = System.currentTimeMillis();
        // The file name holds the coordinates rounded to two decimals; lightning has three
        // strikes, and the test expects the 4 mi SW one on the tile.
        write(dir, "turbo/35.23,-80.84.json", "{\"vt1observation\": {\"observationTime\": \"" + iso(now)
                + "\", \"temperature\": 70, \"feelsLike\": 80, \"icon\": 32, \"phrase\": \"Sunny\"},"
                + " \"vt1lightning\": {\"distance\": [12, 4, 4], \"directionCardinal\": [\"N\", \"SW\", \"E\"]}}");
        // One check-in just off Charlotte, ten minutes old (600000 ms).
        write(dir, "checkin/checkins.json", "[{\"lat\": 35.228, \"lng\": -80.842, \"iconCode\": 11,"
                + " \"condition\": \"Showers\", \"time\": \"" + iso(now - 600000) + "\"}]");
        StringBuilder videos = new StringBuilder("{\"videos\": [");
        // Four videos m1 to m4, comma-separated after the first; the test expects "Main 4" on the
        // video tile.
        for (int i = 1; i <= 4; i++) {
            videos.append(i > 1 ? "," : "").append("{\"id\": \"m").append(i).append("\", \"title\": \"Main ").append(i)
                    .append("\", \"url\": \"video/m.mp4\", \"link\": \"/video/m").append(i).append("\"}");
        }
        write(dir, "video/main.json", videos + "]}");
        FollowMe.getInstance().setLocation(CHARLOTTE);
    }

    private static String text(WeatherController home, int tileId, int textId) {
        return ((TextView) home.findViewById(tileId).findViewById(textId)).getText().toString();
    }

    /**
     * Waits up to 2000 polls of 10 ms, about 20 seconds, for the video tile to show, and returns
     * the activity only once it does.
     */
    private static WeatherController waitForTiles(Intent intent) throws InterruptedException {
        WeatherController home = Robolectric.buildActivity(WeatherController.class, intent).setup().get();
        View video = home.findViewById(R.id.plus_three_video_tile);
        for (int i = 0; i < 2000 && video.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, video.getVisibility());
        return home;
    }

    @Test
    public void refreshShowsTilesInOrderAndTapOpensTheirScreen() throws Exception {
        WeatherController home = waitForTiles(new Intent());

        assertEquals("Lightning", text(home, R.id.plus_three_tile_1, R.id.left_text));
        assertEquals("4 mi SW", text(home, R.id.plus_three_tile_1, R.id.right_text));
        assertEquals("Nearby reports", text(home, R.id.plus_three_tile_2, R.id.left_text));
        assertEquals("Showers", text(home, R.id.plus_three_tile_2, R.id.right_text));
        assertEquals("Feels like", text(home, R.id.plus_three_tile_3, R.id.left_text));
        assertEquals("Main 4", text(home, R.id.plus_three_video_tile, R.id.left_text));
        assertEquals("Sunny", ((TextView) home.findViewById(R.id.home_phrase)).getText().toString());

        // Clears earlier events so the first tagged event is the one from this tap.
        Localytics.clearTaggedEvents();
        home.findViewById(R.id.plus_three_tile_1).performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(InteractiveMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("mainFeed", map.getStringExtra("com.weather.fromFeed"));
        assertEquals("lightning", Localytics.getTaggedEvents().get(0).attributes.get("plus-three-tile"));
    }

    @Test
    public void locationKeyOpensThatSavedLocationAndAnUnknownOneChangesNothing() throws Exception {
        // A second saved location so the key must pick Charlotte out of several.
        FixedLocations.getInstance().addLocation(new SavedLocation("10001:4:US", 40.7128, -74.006, "New York, NY", null, -5));
        WeatherController home = Robolectric.buildActivity(WeatherController.class,
                new Intent().putExtra(WeatherController.EXTRA_LOCATION_KEY, "28202:4:US")).setup().get();
        TextView name = home.findViewById(R.id.home_location_name);
        ScreenTestSupport.waitFor(() -> "Charlotte, NC".equals(name.getText().toString()));

        home = Robolectric.buildActivity(WeatherController.class,
                new Intent().putExtra(WeatherController.EXTRA_LOCATION_KEY, "99999:4:US")).setup().get();
        // The unknown key leaves Charlotte as the current location.
        assertEquals(CHARLOTTE, FlagshipApplication.getInstance().getLocationManager().getCurrentLocation());
    }

    @Test
    public void rainAlertShowsItsLabelOnTheRainTile() throws Exception {
        // The alert starts 20 minutes from now (1200000 ms).
        long start = System.currentTimeMillis() + 1200000;
        Intent alert = new Intent().putExtra(WeatherController.EXTRA_RAIN_ALERT_PRODUCT_TYPE, 34)
                .putExtra(WeatherController.EXTRA_RAIN_ALERT_START_TIME, start);
        WeatherController home = waitForTiles(alert);

        assertEquals("Rain and snow starting", text(home, R.id.plus_three_tile_2, R.id.left_text));
        // Right text is the start time in the device's default zone.
        assertEquals(TwcDateFormatter.formathmm(new Date(start), TimeZone.getDefault()),
                text(home, R.id.plus_three_tile_2, R.id.right_text));
    }
}
