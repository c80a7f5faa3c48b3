package com.weather.util.app;

import android.app.Application;
import android.content.Context;

/**
 * Base Application: keeps the application context for code that has no other way to reach one. It is
 * kept as soon as the context is attached, so content providers created before onCreate have it too.
 */
public abstract class AbstractTwcApplication extends Application {

    private static Context rootContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        rootContext = this;
    }

    public static Context getRootContext() {
        return rootContext;
    }
}
