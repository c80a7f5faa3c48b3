package com.weather.Weather.video;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the video screen with the extras it was started with.
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            VideoFragment fragment = new VideoFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
