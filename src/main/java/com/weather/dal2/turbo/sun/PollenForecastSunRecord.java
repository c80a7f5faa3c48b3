/*
 * Reads only processTime from the vt1pollenforecast entry of an aggregate response; createRecord
 * returns a record whenever that entry is present, with nothing else checked.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import org.json.JSONObject;

/**
 * Reference name: vt1pollenforecast
 */
public class PollenForecastSunRecord {

    /**
     * Parsed by SunUtil.getISODate from the entry's "processTime" key.
     */
    private final DateISO8601 processTime;

    private PollenForecastSunRecord(JSONObject jsonObject) {
        this.processTime = SunUtil.getISODate(jsonObject, "processTime");
    }

    /**
     * Returns null when the response lacks a vt1pollenforecast entry.
     */
    static PollenForecastSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.POLLEN_FORECAST);
        return recordJson != null ? new PollenForecastSunRecord(recordJson) : null;
    }
}
