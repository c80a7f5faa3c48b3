package com.weather.Weather.checkin;

/**
 * What the check-ins near a location say: the sky reported most and its text.
 */
public class CheckinDataAggregatorData {
    private final int iconCode;
    private final String condition;

    CheckinDataAggregatorData(int iconCode, String condition) {
        this.iconCode = iconCode;
        this.condition = condition;
    }

    public int getIconCode() {
        return iconCode;
    }

    public String getCondition() {
        return condition;
    }
}
