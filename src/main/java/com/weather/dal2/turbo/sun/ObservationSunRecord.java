/*
 * Reads the vt1observation entry of an aggregate response into single current-condition values.
 * createRecord builds a record whenever the entry exists; unlike the list-based records there is
 * no consistency check, so each field stands or falls on its own key. Numbers pass through
 * SunUtil.getInt, times through SunUtil.getISODate, and the two texts are taken as getOptValue
 * returns them.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import org.json.JSONObject;

/**
 * Reference name: vt1observation
 */
public class ObservationSunRecord {

    private final DateISO8601 observationTime;
    /**
     * Boxed, like feelsLike, icon and windSpeed, so these fields and their getters can hold null.
     */
    private final Integer temperature;
    private final Integer feelsLike;
    private final Integer icon;
    private final String phrase;
    private final Integer windSpeed;
    private final String windDirCompass;
    private final DateISO8601 sunrise;
    private final DateISO8601 sunset;

    private ObservationSunRecord(JSONObject jsonObject) {
        this.observationTime = SunUtil.getISODate(jsonObject, "observationTime");
        this.temperature = SunUtil.getInt(SunUtil.getOptValue(jsonObject, "temperature"));
        this.feelsLike = SunUtil.getInt(SunUtil.getOptValue(jsonObject, "feelsLike"));
        this.icon = SunUtil.getInt(SunUtil.getOptValue(jsonObject, "icon"));
        // Taken without conversion: getOptValue's result is assigned straight to the String field.
        this.phrase = SunUtil.getOptValue(jsonObject, "phrase");
        this.windSpeed = SunUtil.getInt(SunUtil.getOptValue(jsonObject, "windSpeed"));
        this.windDirCompass = SunUtil.getOptValue(jsonObject, "windDirCompass");
        // sunrise and sunset are read here as single instants, not as the per-day lists of the
        // daily record.
        this.sunrise = SunUtil.getISODate(jsonObject, "sunrise");
        this.sunset = SunUtil.getISODate(jsonObject, "sunset");
    }

    /**
     * Returns null when the response lacks a vt1observation entry.
     */
    static ObservationSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.OBSERVATION);
        return recordJson != null ? new ObservationSunRecord(recordJson) : null;
    }

    public DateISO8601 getObservationTime() {
        return observationTime;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public Integer getFeelsLike() {
        return feelsLike;
    }

    public Integer getIcon() {
        return icon;
    }

    public String getPhrase() {
        return phrase;
    }

    public Integer getWindSpeed() {
        return windSpeed;
    }

    public String getWindDirCompass() {
        return windDirCompass;
    }

    public DateISO8601 getSunrise() {
        return sunrise;
    }

    public DateISO8601 getSunset() {
        return sunset;
    }
}
