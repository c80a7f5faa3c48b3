/*
 * Reads only processTime from the vt1daypart entry of an aggregate response; createRecord builds
 * the record whenever that entry exists, with no further check.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import org.json.JSONObject;

/**
 * Reference name: vt1daypart
 */
public class DayPartSunRecord {

    /**
     * Parsed by SunUtil.getISODate straight from the entry's "processTime" key.
     */
    private final DateISO8601 processTime;

    private DayPartSunRecord(JSONObject jsonObject) {
        this.processTime = SunUtil.getISODate(jsonObject, "processTime");
    }

    /**
     * Returns null when the response lacks a vt1daypart entry.
     */
    static DayPartSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.DAY_PART);
        return recordJson != null ? new DayPartSunRecord(recordJson) : null;
    }
}
