package com.weather.commons.app;

import android.support.v7.app.AppCompatActivity;

/** Base of the app's activities; TAG names the concrete activity in logs. */
public abstract class TWCBaseActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
}
