package com.weather.Weather.checkin;

import static org.junit.Assert.assertEquals;

import com.weather.Weather.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckinActivityTest {

    @Test
    public void showsTheNearbyCheckinsNewestFirst() throws Exception {
        ScreenTestSupport.refreshCurrent("Atlanta, GA", 33.749, -84.388);

        final CheckinActivity screen = Robolectric.setupActivity(CheckinActivity.class);
        ScreenTestSupport.waitFor(() -> screen.getListAdapter() != null);

        assertEquals(2, screen.getListAdapter().getCount());
        assertEquals("7:50 | Sunny | null", ScreenTestSupport.row(screen, 0));
        assertEquals("7:40 | Partly Cloudy | null", ScreenTestSupport.row(screen, 1));
    }
}
