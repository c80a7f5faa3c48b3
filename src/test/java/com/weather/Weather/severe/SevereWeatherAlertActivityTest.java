/*
 * Checks that the severe weather alert screen lists the current location's alerts. It saves New
 * York's name and coordinates through ScreenTestSupport, starts the activity and finds the alert
 * list inside the ScrollView that is the content's first child. waitFor polls until the first row
 * shows the expected warning. The test then asserts that the list holds only that row.
 */
package com.weather.Weather.severe;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weather.Weather.app.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SevereWeatherAlertActivityTest {

    @Test
    public void showsTheAlertsOfTheCurrentLocation() throws Exception {
        ScreenTestSupport.save("New York, NY", 40.7128, -74.006);

        SevereWeatherAlertActivity screen = Robolectric.setupActivity(SevereWeatherAlertActivity.class);

        ViewGroup content = screen.findViewById(android.R.id.content);
        // The content's first child is a ScrollView whose single child holds one view per alert.
        ViewGroup list = (ViewGroup) ((ScrollView) content.getChildAt(0)).getChildAt(0);
        // The row is polled for because the alerts can arrive after setup returns.
        ScreenTestSupport.waitFor(() -> "Winter Storm Warning until 6 PM EST".equals(((TextView) list.getChildAt(0)).getText().toString()));
        assertEquals(1, list.getChildCount());
    }
}
