package com.weather.Weather.app;

import com.weather.commons.locations.LocationManager;
import com.weather.facade.WeatherDataManager;
import com.weather.util.app.AbstractTwcApplication;

/**
 * The app's Application: creates the app-wide managers once and hands them out.
 */
public class FlagshipApplication extends AbstractTwcApplication {

    private static FlagshipApplication instance;

    private LocationManager locationManager;
    private WeatherDataManager weatherDataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = new LocationManager();
        weatherDataManager = new WeatherDataManager();
        instance = this;
    }

    public static FlagshipApplication getInstance() {
        return instance;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public WeatherDataManager getWeatherDataManager() {
        return weatherDataManager;
    }
}
