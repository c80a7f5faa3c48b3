package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import org.json.JSONObject;

/**
 * Reference name: vt1flu
 */
public class FluSunRecord {

    private final DateISO8601 processTime;

    private FluSunRecord(JSONObject jsonObject) {
        this.processTime = SunUtil.getISODate(jsonObject, "processTime");
    }

    /**
     * Returns null when the response lacks a vt1flu entry.
     */
    static FluSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.FLU);
        return recordJson != null ? new FluSunRecord(recordJson) : null;
    }
}
