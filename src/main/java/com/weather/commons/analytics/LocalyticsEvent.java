/*
 * Names every analytics event the app tags, each with the string sent to the analytics service.
 * Because each constant is also an Attribute, it can serve as a key in the attribute maps that
 * LocalyticsHandler.tagEvent takes, where getName becomes the key that is sent.
 */
package com.weather.commons.analytics;

/**
 * Analytics events; LAUNCH_SOURCE (PLUS_THREE_TILE) is also the attribute that carries the launch
 * source (the tapped tile).
 */
public enum LocalyticsEvent implements Attribute {
    LAUNCH_SOURCE("launch-source"),
    VIDEO_SUMMARY("video-summary"),
    VIDEO_DETAILS("video-details"),
    VIDEO_ATTEMPT("video-attempt"),
    VIDEO_START("video-start"),
    VIDEO_COMPLETE("video-complete"),
    VIDEO_STREAM_FAILURE("video-stream-failure"),
    VIDEO_AD_START("video-ad-start"),
    VIDEO_AD_COMPLETE("video-ad-complete"),
    VIDEO_AD_FAILURE("video-ad-failure"),
    PLUS_THREE_TILE("plus-three-tile"),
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
