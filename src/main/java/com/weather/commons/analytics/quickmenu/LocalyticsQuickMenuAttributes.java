package com.weather.commons.analytics.quickmenu;

/**
 * The first screen opened from the quick menu, sent with the launch source.
 */
public enum LocalyticsQuickMenuAttributes {
    FIRST_HOUR("hourly"),
    FIRST_15DAY("15 day"),
    FIRST_MAP("map"),
    FIRST_VIDEO("video"),
    FIRST_WEATHER("share weather"),
    FIRST_ALARM("alarm"),
    FIRST_SETTINGS("settings"),
    FIRST_FRONT("right now");

    private final String name;

    LocalyticsQuickMenuAttributes(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
