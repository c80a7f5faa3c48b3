package com.weather.commons.analytics;

/**
 * Analytics events; LAUNCH_SOURCE is also the attribute that carries the launch source.
 */
public enum LocalyticsEvent implements Attribute {
    LAUNCH_SOURCE("launch-source"),
    VIDEO_SUMMARY("video-summary"),
    ALARM_LIST("alarm-list"),
    ALARM_DETAILS("alarm-details"),
    ALARM_SNOOZE("alarm-snooze");

    private final String name;

    LocalyticsEvent(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
