/*
 * Keys of the alarm analytics events. Implementing Attribute lets them key the Map<Attribute,
 * String> that AlarmLocalyticsRecorder tags, and getName gives the text sent for each key.
 */
package com.weather.commons.analytics.alarm;

import com.weather.commons.analytics.Attribute;

/** Attributes of the alarm analytics events. */
public enum LocalyticsAlarmAttributes implements Attribute {
    ALARM_LIST_ACTION("alarm list action"),
    EARLY_WAKEUP_RAIN("early wake-up rain"),
    EARLY_WAKEUP_SNOW("early wake-up snow"),
    ALARM_CONDITION("alarm condition"),
    ALARM_TYPE("alarm type"),
    MILK_MUSIC_STATION_NAME("milk music station name"),
    MILK_MUSIC_STATION_ID("milk music station id"),
    SNOOZE_TRIGGER("snooze trigger"),
    SNOOZE_ACCELERATION("snooze acceleration");

    private final String name;

    LocalyticsAlarmAttributes(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
