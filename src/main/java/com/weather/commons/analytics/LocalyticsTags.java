package com.weather.commons.analytics;

/**
 * Names of screens and launch sources in analytics.
 */
public final class LocalyticsTags {

    private LocalyticsTags() {
    }

    /**
     * Each constant's text is what gets reported: renaming a constant leaves reports unchanged,
     * but changing its string changes what the service receives.
     */
    public enum ScreenName {
        MAIN_FEED_PLUS_THREE("main feed plus three"),
        VIDEO_DETAILS("video details"),
        FLOATING_NAV("floating nav");

        private final String name;

        ScreenName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum LaunchSourceTag {
        ALARM_CLOCK_WEATHER_TONES("alarm clock weather tones"),
        ALARM_CLOCK_MILK_MUSIC("alarm clock milk music"),
        ALARM_CLOCK_VIDEO("alarm clock video"),
        FLOATING_NAV("floating nav");

        /**
         * The exact launch source text reported; the enum constant name is not sent.
         */
        private final String tagName;

        LaunchSourceTag(String tagName) {
            this.tagName = tagName;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
