/*
 * Lists the three things an alarm can play, each with its position on the settings screen and a
 * string resource for its label; getAlarmType maps a position back to its type.
 */
package com.weather.Weather.alarm.model;

import com.weather.commons.R;

/** What an alarm plays; the position is the radio-button index on the settings screen. */
public enum AlarmType {
    THEME_WX_SOUND(0, R.string.alarm_type_weather_sounds),
    FORECAST_ON_DEMAND(1, R.string.alarm_type_video),
    MILK_MUSIC(2, R.string.alarm_type_milk_music);

    private final int position;
    private final int nameId;

    AlarmType(int position, int nameId) {
        this.position = position;
        this.nameId = nameId;
    }

    /**
     * Searches values() one by one; a position with no type, such as 3, gives null.
     */
    public static AlarmType getAlarmType(int position) {
        for (AlarmType type : values()) {
            if (type.position == position) {
                return type;
            }
        }
        return null;
    }

    public int getAlarmTypePosition() {
        return position;
    }

    public int getAlarmTypeName() {
        return nameId;
    }
}
