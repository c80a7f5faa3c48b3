package com.weather.Weather.alarm;

/** Told by an alarm content fragment when its content can't play. */
public interface ContentAvailabilityListener {
    void onContentUnavailable();
}
