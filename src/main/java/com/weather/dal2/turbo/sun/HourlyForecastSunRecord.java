/*
 * Reads the vt1hourlyforecast entry of an aggregate response into parallel per-hour lists.
 * createRecord finds the entry, lets the private constructor pull each list through SunUtil, and
 * keeps the record only when temperature, icon, precipPct and precipType each have as many entries
 * as validTime. phrase is left out of that check, so its length is not tied to validTime.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import java.util.List;

import org.json.JSONObject;

/**
 * Reference name: vt1hourlyforecast. One list entry per hour, the lists side by side.
 */
public class HourlyForecastSunRecord {

    /**
     * Its size sets the length the checked lists must have.
     */
    private final List<DateISO8601> validTime;
    private final List<Number> temperature;
    private final List<Number> icon;
    private final List<Number> precipPct;
    private final List<String> precipType;
    private final List<String> phrase;

    private HourlyForecastSunRecord(JSONObject jsonObject) {
        this.validTime = SunUtil.getISODateList(SunUtil.getOptValue(jsonObject, "validTime"));
        this.temperature = SunUtil.getList(SunUtil.getOptValue(jsonObject, "temperature"));
        this.icon = SunUtil.getList(SunUtil.getOptValue(jsonObject, "icon"));
        this.precipPct = SunUtil.getList(SunUtil.getOptValue(jsonObject, "precipPct"));
        this.precipType = SunUtil.getList(SunUtil.getOptValue(jsonObject, "precipType"));
        // Read like the other lists but never compared with validTime.
        this.phrase = SunUtil.getList(SunUtil.getOptValue(jsonObject, "phrase"));
    }

    /**
     * Returns null when the response lacks a vt1hourlyforecast entry or its lists differ in size.
     */
    static HourlyForecastSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.HOURLY_FORECAST);
        if (recordJson == null) {
            return null;
        }
        HourlyForecastSunRecord record = new HourlyForecastSunRecord(recordJson);
        // Example: 24 validTime entries and 24 temperatures but 23 icons give null; a phrase list
        // of any length does not change the result.
        return SunUtil.areAllListExpectedSize(record.validTime.size(), record.temperature, record.icon, record.precipPct,
                record.precipType) ? record : null;
    }

    public List<DateISO8601> getValidTime() {
        return validTime;
    }

    public List<Number> getTemperature() {
        return temperature;
    }

    public List<Number> getIcon() {
        return icon;
    }

    public List<Number> getPrecipPct() {
        return precipPct;
    }

    public List<String> getPrecipType() {
        return precipType;
    }

    /**
     * The sky phrase of each hour; empty when the answer has none.
     */
    public List<String> getPhrase() {
        return phrase;
    }
}
