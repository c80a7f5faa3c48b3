package com.weather.util.app;

import android.app.Application;
import android.content.Context;

/**
 * Base Application: keeps the application context for code that has no other way to reach one.
 */
public abstract class AbstractTwcApplication extends Application {

    private static Context rootContext;

    @Override
    public void onCreate() {
        super.onCreate();
        rootContext = getApplicationContext();
    }

    public static Context getRootContext() {
        return rootContext;
    }
}
