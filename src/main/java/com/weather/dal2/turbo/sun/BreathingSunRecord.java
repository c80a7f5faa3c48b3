/*
 * Reads the vt1breathingindex entry of a weather data response and keeps only its processTime,
 * which is read through SunUtil.getISODate.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import org.json.JSONObject;

/**
 * Reference name: vt1breathingindex
 */
public class BreathingSunRecord {

    private final DateISO8601 processTime;

    private BreathingSunRecord(JSONObject jsonObject) {
        this.processTime = SunUtil.getISODate(jsonObject, "processTime");
    }

    /**
     * Returns null when the response lacks a vt1breathingindex entry.
     */
    static BreathingSunRecord createRecord(JSONObject jsonObject) {
        // A missing entry yields null rather than an empty record, so callers must check for it.
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.BREATHING_INDEX);
        return recordJson != null ? new BreathingSunRecord(recordJson) : null;
    }
}
