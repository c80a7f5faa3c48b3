package com.belronor.android.weather.ui;

import android.app.Activity;

import com.belronor.android.weather.utils.settings.WSIMapAPI;

/**
 * A screen showing a map and the layers it offers.
 */
public abstract class WSIMapActivity extends Activity {
    public abstract WSIMapAPI getMapAPI();
}
