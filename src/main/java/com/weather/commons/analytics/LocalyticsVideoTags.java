package com.weather.commons.analytics;

/**
 * Attributes of the video events.
 */
public final class LocalyticsVideoTags {

    private LocalyticsVideoTags() {
    }

    public enum VideoDetailsTagName implements Attribute {
        VIDEO_NUMBER_VIEWED("number viewed");

        private final String name;

        VideoDetailsTagName(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
