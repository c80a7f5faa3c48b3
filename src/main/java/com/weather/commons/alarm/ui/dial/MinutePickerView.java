/*
 * Maps a minute value onto the twelve dial positions in steps of five, with position 0 standing
 * for 60, so the shared dial can draw and pick it. initialize must set the starting value and the
 * feedback controller before use.
 */
package com.weather.commons.alarm.ui.dial;

import android.content.Context;
import android.util.AttributeSet;

/** Dial for a number of minutes from 5 to 60, in steps of five. */
public class MinutePickerView extends DialView {
    private int minute;

    public MinutePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(FeedbackController feedbackController, int minute) {
        this.minute = minute;
        setFeedbackController(feedbackController);
    }

    public int getMinuteTime() {
        return minute;
    }

    @Override
    int getPositions() {
        return 12;
    }

    @Override
    int getSelectedPosition() {
        // 25 gives position 5, and 60 gives 12 % 12 = 0, the top; a value that isn't a multiple of
        // five points at the step below, e.g. 23 gives 4.
        return minute / 5 % 12;
    }

    @Override
    boolean select(int position) {
        final int old = minute;
        // Position 0 means 60, not 0, which keeps the value within 5..60.
        minute = position == 0 ? 60 : position * 5;
        return old != minute;
    }

    @Override
    String getLabel(int index) {
        return String.valueOf(index == 0 ? 60 : index * 5);
    }

    @Override
    String getCenterText() {
        return minute + " min";
    }
}
