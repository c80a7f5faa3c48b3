/*
 * Started service whose lifetime drives the floating quick menu held by the QuickMenuHelper
 * singleton. On creation it hands the helper the WindowManager, it forwards each orientation
 * change, and on destruction it removes the menu's view from the window.
 */
package com.weather.Weather.quickmenu;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.WindowManager;

/**
 * Keeps the quick menu button on screen while the service runs.
 */
public class QuickMenuAddButtonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        QuickMenuHelper.getInstance().initSingleton((WindowManager) getSystemService(WINDOW_SERVICE));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, takes the portrait branch.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            QuickMenuHelper.getInstance().landscapeOrientation();
        } else {
            QuickMenuHelper.getInstance().potraitOrientation();
        }
    }

    @Override
    public void onDestroy() {
        // The view is removed before super.onDestroy, so the menu does not stay in the window
        // after the service ends.
        QuickMenuHelper.getInstance().removeMainViewFromWindow();
        super.onDestroy();
    }
}
