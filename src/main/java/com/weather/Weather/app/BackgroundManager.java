/*
 * Sets a root view's background to the day or the night picture, chosen by the device's local
 * hour.
 */
package com.weather.Weather.app;

import android.content.Context;
import android.view.View;

import com.weather.commons.R;

import java.util.Calendar;

/** Gives a screen's root view its background picture: day or night by the hour. */
public class BackgroundManager {
    private final Context context;
    private final View rootView;

    public BackgroundManager(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public void loadInitialImage() {
        // Hours 6 through 18 give the day picture: 18:59 is day, while 19:00 and 5:59 are night.
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        rootView.setBackground(context.getResources().getDrawable(hour >= 6 && hour < 19
                ? R.drawable.alarm_background_day : R.drawable.alarm_background_night, context.getTheme()));
    }
}
