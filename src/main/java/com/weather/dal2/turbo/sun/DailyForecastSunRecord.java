/*
 * Reads the vt1dailyforecast entry of an aggregate JSON response into parallel per-day lists, with
 * the day and night halves each held in a DayPart of their own. createRecord is the only way in:
 * it finds the entry, lets the private constructor pull each list through SunUtil, then keeps the
 * record only if every list has as many entries as validDate. The getters hand out the stored
 * lists, so index i of each list describes the same day.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import java.util.List;

import org.json.JSONObject;

/**
 * Reference name: vt1dailyforecast. One list entry per day, the lists side by side; "day" and
 * "night" hold the two halves of each day (a day half that has passed is null).
 */
public class DailyForecastSunRecord {

    /**
     * Its size is the reference length: sunrise and every list of both halves must match it.
     */
    private final List<DateISO8601> validDate;
    private final List<DateISO8601> sunrise;
    private final DayPart day;
    private final DayPart night;

    private DailyForecastSunRecord(JSONObject jsonObject) {
        this.validDate = SunUtil.getISODateList(SunUtil.getOptValue(jsonObject, "validDate"));
        this.sunrise = SunUtil.getISODateList(SunUtil.getOptValue(jsonObject, "sunrise"));
        JSONObject dayObject = SunUtil.getOptValue(jsonObject, "day");
        JSONObject nightObject = SunUtil.getOptValue(jsonObject, "night");
        // A missing "day" or "night" object becomes an empty JSONObject, so a DayPart always
        // exists and hasSize, not a null check, decides whether the record is kept.
        this.day = new DayPart(dayObject != null ? dayObject : new JSONObject());
        this.night = new DayPart(nightObject != null ? nightObject : new JSONObject());
    }

    /**
     * Returns null when the response lacks a vt1dailyforecast entry or its lists differ in size.
     */
    static DailyForecastSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.DAILY_FORECAST);
        if (recordJson == null) {
            return null;
        }
        DailyForecastSunRecord record = new DailyForecastSunRecord(recordJson);
        // Example: seven validDate entries and seven sunrise entries but six night temperatures
        // make night.hasSize(7) false, so the whole record is dropped.
        int size = record.validDate.size();
        return SunUtil.areAllListExpectedSize(size, record.sunrise) && record.day.hasSize(size)
                && record.night.hasSize(size) ? record : null;
    }

    public List<DateISO8601> getValidDate() {
        return validDate;
    }

    public List<DateISO8601> getSunrise() {
        return sunrise;
    }

    public DayPart getDay() {
        return day;
    }

    public DayPart getNight() {
        return night;
    }

    /**
     * One half of each day; its lists are indexed like the outer record's validDate.
     */
    public static class DayPart {
        private final List<Number> temperature;
        private final List<Number> icon;
        private final List<String> phrase;
        private final List<Number> precipPct;
        private final List<String> precipType;
        private final List<String> snowRange;

        private DayPart(JSONObject jsonObject) {
            this.temperature = SunUtil.getList(SunUtil.getOptValue(jsonObject, "temperature"));
            this.icon = SunUtil.getList(SunUtil.getOptValue(jsonObject, "icon"));
            this.phrase = SunUtil.getList(SunUtil.getOptValue(jsonObject, "phrase"));
            this.precipPct = SunUtil.getList(SunUtil.getOptValue(jsonObject, "precipPct"));
            this.precipType = SunUtil.getList(SunUtil.getOptValue(jsonObject, "precipType"));
            this.snowRange = SunUtil.getList(SunUtil.getOptValue(jsonObject, "snowRange"));
        }

        /**
         * True only when all six lists of this half hold exactly size entries.
         */
        private boolean hasSize(int size) {
            return SunUtil.areAllListExpectedSize(size, temperature, icon, phrase, precipPct, precipType, snowRange);
        }

        public List<Number> getTemperature() {
            return temperature;
        }

        public List<Number> getIcon() {
            return icon;
        }

        public List<String> getPhrase() {
            return phrase;
        }

        public List<Number> getPrecipPct() {
            return precipPct;
        }

        public List<String> getPrecipType() {
            return precipType;
        }

        public List<String> getSnowRange() {
            return snowRange;
        }
    }
}
