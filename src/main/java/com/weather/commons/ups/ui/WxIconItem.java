/*
 * Picks one Sky entry at construction by indexing the BY_CODE table with the sky code; every
 * getter then reads that entry's colour icon, black-and-white icon or alarm sound. Null, negative
 * and too-large codes fall back to NA, and so does code 44 through the table.
 */
package com.weather.commons.ups.ui;

import com.weather.commons.R;

/**
 * The pictures and alarm sound of a sky code (the data server's 0-47 icon codes; 44 and unknown codes
 * show "not available").
 */
public class WxIconItem {

    /**
     * Each sky bundles three resource ids. Several skies share an alarm sound: FOG, WIND,
     * PARTLY_CLOUDY and CLOUDY all use the cloudy one, and NA plays the clear one.
     */
    private enum Sky {
        CLEAR_DAY(R.drawable.wx_icon_clear_day, R.drawable.wx_icon_bw_clear_day, R.raw.wx_alarm_clear),
        CLEAR_NIGHT(R.drawable.wx_icon_clear_night, R.drawable.wx_icon_bw_clear_night, R.raw.wx_alarm_clear),
        PARTLY_CLOUDY(R.drawable.wx_icon_partly_cloudy, R.drawable.wx_icon_bw_partly_cloudy, R.raw.wx_alarm_cloudy),
        CLOUDY(R.drawable.wx_icon_cloudy, R.drawable.wx_icon_bw_cloudy, R.raw.wx_alarm_cloudy),
        RAIN(R.drawable.wx_icon_rain, R.drawable.wx_icon_bw_rain, R.raw.wx_alarm_rain),
        STORM(R.drawable.wx_icon_storm, R.drawable.wx_icon_bw_storm, R.raw.wx_alarm_storm),
        SNOW(R.drawable.wx_icon_snow, R.drawable.wx_icon_bw_snow, R.raw.wx_alarm_snow),
        FOG(R.drawable.wx_icon_fog, R.drawable.wx_icon_bw_fog, R.raw.wx_alarm_cloudy),
        WIND(R.drawable.wx_icon_wind, R.drawable.wx_icon_bw_wind, R.raw.wx_alarm_cloudy),
        NA(R.drawable.wx_icon_na, R.drawable.wx_icon_bw_na, R.raw.wx_alarm_clear);

        final int iconId;
        final int blackWhiteIconId;
        final int alarmSoundId;

        Sky(int iconId, int blackWhiteIconId, int alarmSoundId) {
            this.iconId = iconId;
            this.blackWhiteIconId = blackWhiteIconId;
            this.alarmSoundId = alarmSoundId;
        }
    }

    /**
     * An entry's position is its sky code, so the 48 entries must stay in code order; inserting or
     * removing one shifts every later code. Example: code 32 reads index 32, which is CLEAR_DAY.
     */
    private static final Sky[] BY_CODE = {
            Sky.STORM, Sky.STORM, Sky.STORM, Sky.STORM, Sky.STORM,                   // 0-4
            Sky.SNOW, Sky.RAIN, Sky.SNOW, Sky.RAIN, Sky.RAIN,                        // 5-9
            Sky.RAIN, Sky.RAIN, Sky.RAIN, Sky.SNOW, Sky.SNOW,                        // 10-14
            Sky.SNOW, Sky.SNOW, Sky.RAIN, Sky.SNOW, Sky.FOG,                         // 15-19
            Sky.FOG, Sky.FOG, Sky.FOG, Sky.WIND, Sky.WIND,                           // 20-24
            Sky.SNOW, Sky.CLOUDY, Sky.CLOUDY, Sky.CLOUDY, Sky.PARTLY_CLOUDY,         // 25-29
            Sky.PARTLY_CLOUDY, Sky.CLEAR_NIGHT, Sky.CLEAR_DAY, Sky.CLEAR_NIGHT, Sky.CLEAR_DAY, // 30-34
            Sky.RAIN, Sky.CLEAR_DAY, Sky.STORM, Sky.STORM, Sky.RAIN,                 // 35-39
            Sky.RAIN, Sky.SNOW, Sky.SNOW, Sky.SNOW, Sky.NA,                          // 40-44
            Sky.RAIN, Sky.SNOW, Sky.STORM                                            // 45-47
    };

    private final Sky sky;

    public WxIconItem(Integer skyCode) {
        // Codes outside 0-47, such as 48 or -1, become NA instead of throwing. Unboxing happens
        // only after the null test has passed.
        sky = skyCode == null || skyCode < 0 || skyCode >= BY_CODE.length ? Sky.NA : BY_CODE[skyCode];
    }

    public int getSvgIconId() {
        return sky.iconId;
    }

    public int getGearIconId() {
        return sky.iconId;
    }

    public int getGearBlackWhiteIconId() {
        return sky.blackWhiteIconId;
    }

    public int getAlarmSoundId() {
        return sky.alarmSoundId;
    }
}
