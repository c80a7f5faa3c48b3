/*
 * Reads only processTime from the vt1pastpollen entry of an aggregate response; createRecord
 * returns a record whenever that entry is present and null otherwise.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import org.json.JSONObject;

/**
 * Reference name: vt1pastpollen
 */
public class PastPollenSunRecord {

    /**
     * Parsed by SunUtil.getISODate from the entry's "processTime" key.
     */
    private final DateISO8601 processTime;

    private PastPollenSunRecord(JSONObject jsonObject) {
        this.processTime = SunUtil.getISODate(jsonObject, "processTime");
    }

    /**
     * Returns null when the response lacks a vt1pastpollen entry.
     */
    static PastPollenSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.PAST_POLLEN);
        return recordJson != null ? new PastPollenSunRecord(recordJson) : null;
    }
}
