/*
 * Keeps an hour of day (0..23) and a minute, and lets the shared dial edit one at a time. In hour
 * mode the twelve positions set the hour within the current half of the day; in minute mode sixty
 * positions set the minute. Lifting the finger after a drag switches to minute mode. A center tap
 * goes back to hours, or, already in hour mode, moves the hour by twelve to flip AM/PM. initialize
 * resets to hour mode.
 */
package com.weather.commons.alarm.ui.dial;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Dial for a time of day: first the hour (tap the middle to switch AM/PM), then, after the finger
 * lifts, the minute; tap the middle again to go back to the hour.
 */
public class TimePickerView extends DialView {
    private int hour;
    private int minute;
    private boolean is24Hour;
    private boolean minuteMode;

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(FeedbackController feedbackController, int hourOfDay, int minute, boolean is24Hour) {
        this.hour = hourOfDay;
        this.minute = minute;
        this.is24Hour = is24Hour;
        minuteMode = false;
        setFeedbackController(feedbackController);
    }

    public int getHourlyTime() {
        return hour;
    }

    public int getMinuteTime() {
        return minute;
    }

    @Override
    int getPositions() {
        return minuteMode ? 60 : 12;
    }

    @Override
    int getSelectedPosition() {
        return minuteMode ? minute : hour % 12;
    }

    @Override
    boolean select(int position) {
        final int old = minuteMode ? minute : hour;
        if (minuteMode) {
            minute = position;
        } else {
            // Keeps the current half of the day: with hour 15, position 4 gives 16; with hour 3 it
            // gives 4.
            hour = position + (hour >= 12 ? 12 : 0);
        }
        return old != (minuteMode ? minute : hour);
    }

    @Override
    String getLabel(int index) {
        if (minuteMode) {
            // Only every fifth minute is labelled, because the dial draws twelve labels while
            // minute mode has sixty positions.
            return String.format(Locale.getDefault(), "%02d", index * 5);
        }
        // In 24-hour mode the labels show the current half, e.g. 12..23 in the afternoon;
        // otherwise they read 12, then 1..11.
        return is24Hour ? String.format(Locale.getDefault(), "%02d", index + (hour >= 12 ? 12 : 0))
                : String.valueOf(index == 0 ? 12 : index);
    }

    @Override
    String getCenterText() {
        if (is24Hour) {
            return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
        }
        // Hours 0 and 12 read as 12: hour 0 with minute 5 shows 12:05 AM, and 13:30 shows 1:30 PM.
        return String.format(Locale.getDefault(), "%d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, minute, hour < 12 ? "AM" : "PM");
    }

    @Override
    void onRelease() {
        minuteMode = true;
    }

    @Override
    void onCenterTap() {
        if (minuteMode) {
            minuteMode = false;
        } else {
            // Moves twelve hours within the day: 9 becomes 21 and 21 becomes 9.
            hour = (hour + 12) % 24;
        }
    }
}
