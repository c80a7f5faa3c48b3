/*
 * Names the home screen's +3 tile types with the text getName returns for analytics; the holder
 * class cannot be created.
 */
package com.weather.commons.analytics.home;

/**
 * Analytics values of the home screen's +3 tiles.
 */
public final class PlusThreeTags {

    private PlusThreeTags() {
    }

    /**
     * These are only values, not Attribute keys. The text can differ from the constant's name,
     * e.g. PLUS_THREE_SUNSET_TILE gives "sunrise sunset".
     */
    public enum HomeScreenPlusThreeValues {
        PLUS_THREE_LIGHTNING_TILE("lightning"),
        PLUS_THREE_REAL_TIME_RAIN_TILE("real-time rain"),
        PLUS_THREE_SEVERE_THUNDERSTORM_TILE("severe thunderstorm"),
        PLUS_THREE_SIGNIFICANT_CHANGE("significant change"),
        PLUS_THREE_SNOW_ACCUMULATION("snow accumulation"),
        PLUS_THREE_NO_SIGNIFICANT_CHANGE("no significant change"),
        PLUS_THREE_SOCIAL_TILE("social"),
        PLUS_THREE_FEELS_LIKE_TILE("feels like"),
        PLUS_THREE_SUNSET_TILE("sunrise sunset"),
        PLUS_THREE_TOMORROW_FORECAST_TILE("tomorrow forecast"),
        PLUS_THREE_VIDEO_TILE("video");

        private final String name;

        HomeScreenPlusThreeValues(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
