package com.weather.Weather.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.weather.samsung.R;

/**
 * The app's settings screen; holds the quick menu row.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preferences);
    }
}
