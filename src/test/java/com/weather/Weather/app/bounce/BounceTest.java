/*
 * Checks that each quick-menu bounce activity, once created, starts its target screen, forwards
 * the BUNDLE_QUICK_MENU_FIRST_SCREEN extra unchanged and finishes itself. One helper runs the
 * checks for each pair of bounce and target.
 */
package com.weather.Weather.app.bounce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.weather.Weather.app.WeatherController;
import com.weather.Weather.hourly.HourlyForecastDetailActivity;
import com.weather.Weather.tenday.DailyForecastDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BounceTest {

    private static void assertLandsOn(Class<? extends Activity> bounce, Class<? extends Activity> target) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("BUNDLE_QUICK_MENU_FIRST_SCREEN", bounce.getSimpleName());
        // Only create is run, so the forward must happen in onCreate.
        Activity activity = Robolectric.buildActivity(bounce, intent).create().get();

        // Null here would mean no activity was started, and the next line would fail.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        assertEquals(bounce.getSimpleName(), next.getStringExtra("BUNDLE_QUICK_MENU_FIRST_SCREEN"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachBounceLandsOnItsScreenWithItsExtras() {
        assertLandsOn(Hourly.class, HourlyForecastDetailActivity.class);
        assertLandsOn(TenDay.class, DailyForecastDetailActivity.class);
        assertLandsOn(Now.class, WeatherController.class);
    }
}
