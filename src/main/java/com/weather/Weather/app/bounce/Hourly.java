package com.weather.Weather.app.bounce;

import android.app.Activity;

import com.weather.Weather.hourly.HourlyForecastDetailActivity;

/**
 * Opens HourlyForecastDetailActivity with the extras it was given.
 */
public class Hourly extends Bounce {

    @Override
    Class<? extends Activity> getTarget() {
        return HourlyForecastDetailActivity.class;
    }
}
