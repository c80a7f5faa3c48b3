/*
 * Checks the daily forecast screen after saving New York through ScreenTestSupport. It waits until
 * the list adapter has rows, then expects exactly two days, each rendered by ScreenTestSupport.row
 * as day, high and low, and phrase.
 */
package com.weather.Weather.tenday;

import static org.junit.Assert.assertEquals;

import com.weather.Weather.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyForecastDetailActivityTest {

    @Test
    public void showsEachDayWithHighLowAndPhrase() throws Exception {
        ScreenTestSupport.save("New York, NY", 40.7128, -74.006);

        DailyForecastDetailActivity screen = Robolectric.setupActivity(DailyForecastDetailActivity.class);

        // The count is polled first because the forecast can arrive after setup returns.
        ScreenTestSupport.waitFor(() -> screen.getListAdapter().getCount() > 0);
        assertEquals(2, screen.getListAdapter().getCount());
        assertEquals("Fri 18 | 32\u00B0 / 24\u00B0 | Snow", ScreenTestSupport.row(screen, 0));
        assertEquals("Sat 19 | 35\u00B0 / 27\u00B0 | Cloudy", ScreenTestSupport.row(screen, 1));
    }
}
