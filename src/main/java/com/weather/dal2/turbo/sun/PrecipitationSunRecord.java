/*
 * Reads the vt1precipitation entry of an aggregate response into parallel lists, one index per
 * event time. createRecord finds the entry, lets the private constructor fill the lists through
 * SunUtil, and keeps the record only when eventType, imminence and intensity each match validTime
 * in length.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import java.util.List;

import org.json.JSONObject;

/**
 * Reference name: vt1precipitation. Precipitation events by time, the lists side by side.
 */
public class PrecipitationSunRecord {

    /**
     * The reference length for the other three lists.
     */
    private final List<DateISO8601> validTime;
    private final List<Number> eventType;
    private final List<Number> imminence;
    private final List<Number> intensity;

    private PrecipitationSunRecord(JSONObject jsonObject) {
        this.validTime = SunUtil.getISODateList(SunUtil.getOptValue(jsonObject, "validTime"));
        this.eventType = SunUtil.getList(SunUtil.getOptValue(jsonObject, "eventType"));
        this.imminence = SunUtil.getList(SunUtil.getOptValue(jsonObject, "imminence"));
        this.intensity = SunUtil.getList(SunUtil.getOptValue(jsonObject, "intensity"));
    }

    /**
     * Returns null when the response lacks a vt1precipitation entry or its lists differ in size.
     */
    static PrecipitationSunRecord createRecord(JSONObject jsonObject) {
        // WeatherDataUrls.PRECIPITATION names the entry's key in the response.
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.PRECIPITATION);
        if (recordJson == null) {
            return null;
        }
        PrecipitationSunRecord record = new PrecipitationSunRecord(recordJson);
        // Example: five validTime entries with five event types, five imminences and four
        // intensities give null.
        return SunUtil.areAllListExpectedSize(record.validTime.size(), record.eventType, record.imminence,
                record.intensity) ? record : null;
    }

    public List<DateISO8601> getValidTime() {
        return validTime;
    }

    public List<Number> getEventType() {
        return eventType;
    }

    public List<Number> getImminence() {
        return imminence;
    }

    public List<Number> getIntensity() {
        return intensity;
    }
}
