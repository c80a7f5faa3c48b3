/*
 * Checks that the check-in screen lists nearby check-ins newest first. It appends two check-ins
 * beside Savannah to the check-in JSON in the directory returned by
 * WeatherDataServer.startShared(), then saves Savannah as the location. It then starts the
 * activity and waits until its list adapter exists before reading any rows.
 */
package com.weather.Weather.checkin;

import static org.junit.Assert.assertEquals;

import com.weather.Weather.app.ScreenTestSupport;
import com.weather.standin.WeatherDataServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckinActivityTest {

    @Test
    public void showsTheNearbyCheckinsNewestFirst() throws Exception {
        File file = new File(WeatherDataServer.startShared(), "checkin/checkins.json");
        JSONArray checkins = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The 7:40 entry is appended before the 7:50 one, so the expected row order has to come
        // from sorting by time rather than from file order.
        checkins.put(new JSONObject("{\"lat\": 32.081, \"lng\": -81.091, \"iconCode\": 30, \"condition\": \"Partly Cloudy\","
                + " \"time\": \"2026-12-18T07:40:00-0500\"}"));
        checkins.put(new JSONObject("{\"lat\": 32.080, \"lng\": -81.090, \"iconCode\": 11, \"condition\": \"Showers\","
                + " \"time\": \"2026-12-18T07:50:00-0500\"}"));
        Files.write(file.toPath(), checkins.toString().getBytes(StandardCharsets.UTF_8));
        ScreenTestSupport.save("Savannah, GA", 32.08, -81.09);

        final CheckinActivity screen = Robolectric.setupActivity(CheckinActivity.class);
        ScreenTestSupport.waitFor(() -> screen.getListAdapter() != null);

        assertEquals(2, screen.getListAdapter().getCount());
        assertEquals("7:50 | Showers | null", ScreenTestSupport.row(screen, 0));
        assertEquals("7:40 | Partly Cloudy | null", ScreenTestSupport.row(screen, 1));
    }
}
