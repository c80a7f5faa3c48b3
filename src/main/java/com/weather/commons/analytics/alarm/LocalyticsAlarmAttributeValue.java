/*
 * Text values that AlarmLocalyticsRecorder writes under the alarm attributes, read through
 * getName. It does not implement Attribute, so these serve only as values, never as keys.
 */
package com.weather.commons.analytics.alarm;

/** Values of the alarm analytics attributes. */
public enum LocalyticsAlarmAttributeValue {
    ALARM_DELETED("deleted"),
    ALARM_ADDED("added"),
    ON("on"),
    OFF("off"),
    ALARM_CONDITION_NEW("new"),
    ALARM_CONDITION_EXISTING("existing"),
    ALARM_TYPE_MILK("milk music"),
    ALARM_TYPE_WEATHER_SOUNDS("weather sounds"),
    ALARM_TYPE_VIDEO("video"),
    SNOOZE_TRIGGER_SHAKE("shake"),
    SNOOZE_TRIGGER_BUTTON("button");

    private final String name;

    LocalyticsAlarmAttributeValue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
