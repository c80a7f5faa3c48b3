/*
 * Reads only processTime from the vt1pollenobs entry of an aggregate response; createRecord
 * returns a record whenever that entry is present, with nothing else checked.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import org.json.JSONObject;

/**
 * Reference name: vt1pollenobs
 */
public class PollenObservationSunRecord {

    /**
     * Parsed by SunUtil.getISODate from the entry's "processTime" key.
     */
    private final DateISO8601 processTime;

    private PollenObservationSunRecord(JSONObject jsonObject) {
        this.processTime = SunUtil.getISODate(jsonObject, "processTime");
    }

    /**
     * Returns null when the response lacks a vt1pollenobs entry.
     */
    static PollenObservationSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.POLLEN_OBS);
        return recordJson != null ? new PollenObservationSunRecord(recordJson) : null;
    }
}
