/*
 * Key for the count of videos watched in an app session. As an Attribute it can key a recorder's
 * values, and getName gives "videos-watched".
 */
package com.weather.commons.analytics.session;

import com.weather.commons.analytics.Attribute;

/**
 * Counts kept over an app session.
 */
public enum LocalyticsSessionAttribute implements Attribute {
    VIDEOS_WATCHED("videos-watched");

    private final String name;

    LocalyticsSessionAttribute(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
