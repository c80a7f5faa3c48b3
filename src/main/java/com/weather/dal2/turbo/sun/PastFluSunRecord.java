/*
 * Reads only processTime from the vt1pastflu entry of an aggregate response; createRecord builds
 * the record whenever that entry exists, with no size or value check.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import org.json.JSONObject;

/**
 * Reference name: vt1pastflu
 */
public class PastFluSunRecord {

    /**
     * Parsed by SunUtil.getISODate from the entry's "processTime" key.
     */
    private final DateISO8601 processTime;

    private PastFluSunRecord(JSONObject jsonObject) {
        this.processTime = SunUtil.getISODate(jsonObject, "processTime");
    }

    /**
     * Returns null when the response lacks a vt1pastflu entry.
     */
    static PastFluSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.PAST_FLU);
        return recordJson != null ? new PastFluSunRecord(recordJson) : null;
    }
}
