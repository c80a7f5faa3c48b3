package com.weather.Weather.app;

import com.weather.util.app.AbstractTwcApplication;

/**
 * The app's Application: creates the app-wide managers once and hands them out.
 */
public class FlagshipApplication extends AbstractTwcApplication {

    private static FlagshipApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static FlagshipApplication getInstance() {
        return instance;
    }
}
