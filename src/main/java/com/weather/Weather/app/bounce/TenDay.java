package com.weather.Weather.app.bounce;

import android.app.Activity;

import com.weather.Weather.tenday.DailyForecastDetailActivity;

/**
 * Opens DailyForecastDetailActivity with the extras it was given.
 */
public class TenDay extends Bounce {

    @Override
    Class<? extends Activity> getTarget() {
        return DailyForecastDetailActivity.class;
    }
}
