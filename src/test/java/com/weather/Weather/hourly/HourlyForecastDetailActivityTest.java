/*
 * Checks that the hourly detail screen lists only hours from the current one on. It writes a turbo
 * JSON for Macon holding the hours two before, at and one after now. It then saves Macon, starts
 * the activity and waits for rows.
 */
package com.weather.Weather.hourly;

import static org.junit.Assert.assertEquals;

import android.text.format.DateUtils;

import com.weather.Weather.app.ScreenTestSupport;
import com.weather.standin.WeatherDataServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HourlyForecastDetailActivityTest {

    @Test
    public void showsTheHoursFromNowOn() throws Exception {
        // Minutes and seconds print as 00 and the offset as a fixed -0500, so the formatter's zone
        // is set to GMT-5 to make the text match the instant.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:00:00-0500", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("GMT-5"));
        long now = System.currentTimeMillis();
        String hours = "";
        // Offsets -2, 0 and +1 give three quoted hour strings joined by ", ", the first without a
        // leading comma.
        for (int offset : new int[] {-2, 0, 1}) {
            hours += (hours.isEmpty() ? "\"" : ", \"") + iso.format(new Date(now + offset * DateUtils.HOUR_IN_MILLIS)) + "\"";
        }
        File file = new File(WeatherDataServer.startShared(), "turbo/32.84,-83.63.json");
        Files.write(file.toPath(), ("{\"vt1observation\": {\"temperature\": 60, \"icon\": 32, \"phrase\": \"Clear\"},"
                + " \"vt1hourlyforecast\": {\"validTime\": [" + hours + "], \"temperature\": [58, 61, 63],"
                + " \"icon\": [32, 32, 26], \"precipPct\": [0, 0, 10], \"precipType\": [\"rain\", \"rain\", \"rain\"],"
                + " \"phrase\": [\"Old\", \"Clear\", \"Cloudy\"]}}").getBytes(StandardCharsets.UTF_8));
        ScreenTestSupport.save("Macon, GA", 32.84, -83.63);

        HourlyForecastDetailActivity screen = Robolectric.setupActivity(HourlyForecastDetailActivity.class);

        ScreenTestSupport.waitFor(() -> screen.getListAdapter().getCount() > 0);
        // The hour two back, marked "Old", is left out, leaving the current and next hours.
        assertEquals(2, screen.getListAdapter().getCount());
        // Expected labels use the same GMT-5 zone as the data, in the device locale's "h a" form.
        SimpleDateFormat hour = new SimpleDateFormat("h a", Locale.getDefault());
        hour.setTimeZone(TimeZone.getTimeZone("GMT-5"));
        assertEquals(hour.format(new Date(now)) + " | 61\u00B0F | Clear", ScreenTestSupport.row(screen, 0));
        assertEquals(hour.format(new Date(now + DateUtils.HOUR_IN_MILLIS)) + " | 63\u00B0F | Cloudy", ScreenTestSupport.row(screen, 1));
    }
}
