package com.weather.Weather.app.bounce;

import android.app.Activity;

import com.weather.Weather.app.WeatherController;

/**
 * Opens WeatherController with the extras it was given.
 */
public class Now extends Bounce {

    @Override
    Class<? extends Activity> getTarget() {
        return WeatherController.class;
    }
}
