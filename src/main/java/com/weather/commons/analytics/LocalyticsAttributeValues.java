/*
 * Holds, as an enum, the values the app reports for video analytics attributes, each mapped to the
 * exact text sent to the analytics service. The start-method values describe how playback began,
 * and VideoActivityStarter carries one of them as an intent extra.
 */
package com.weather.commons.analytics;

/**
 * Attribute values the app reports.
 */
public final class LocalyticsAttributeValues {

    private LocalyticsAttributeValues() {
    }

    public enum AttributeValue {
        VIDEO_START_METHOD_UNKNOWN("unknown"),
        VIDEO_START_METHOD_DEEP_LINK("deep link"),
        VIDEO_START_METHOD_MODULE_CLICK("module click"),
        VIDEO_START_METHOD_DETAIL_CLICK("detail click"),
        VIDEO_START_METHOD_AUTO("auto"),
        VIDEO_START_METHOD_FLOATING_NAV("floating nav"),
        VIDEO_ATTEMPT_POSITION_VIDEO_PAGE_PLAYLIST("video page playlist");

        private final String attributeValue;

        AttributeValue(String attributeValue) {
            this.attributeValue = attributeValue;
        }

        public String getAttributeValue() {
            return attributeValue;
        }
    }
}
