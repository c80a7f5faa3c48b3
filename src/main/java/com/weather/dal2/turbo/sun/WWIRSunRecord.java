/*
 * Holds the vt1wwir product of an aggregate response, read field by field from the nested object
 * stored under WeatherDataUrls.WWIR. The two dates fall back to an empty DateISO8601 when absent
 * or null; every other field is null in that case.
 */
package com.weather.dal2.turbo.sun;

import com.weather.util.date.DateISO8601;

import org.json.JSONObject;

/**
 * Reference name: vt1wwir
 */
public class WWIRSunRecord {

    private final DateISO8601 processTime;
    private final DateISO8601 precipTimeIso;
    private final Number overallType;
    private final String phrase;
    private final String tersePhrase;
    private final String phraseTemplate;
    private final String tersePhraseTemplate;
    private final String precipDay;
    private final String precipTime24hr;
    private final String precipTime12hr;
    private final String timeZoneAbbreviation;

    private WWIRSunRecord(JSONObject jsonObject) {
        this.processTime = SunUtil.getISODate(jsonObject, "processTime");
        this.precipTimeIso = SunUtil.getISODate(jsonObject, "precipTimeIso");
        // Any JSON numeric type fits Number; a string value here throws ClassCastException, which
        // escapes TurboSunSets.create because it catches only JSONException and
        // ValidationException.
        this.overallType = SunUtil.getOptValue(jsonObject, "overallType");
        this.phrase = SunUtil.getOptValue(jsonObject, "phrase");
        this.tersePhrase = SunUtil.getOptValue(jsonObject, "tersePhrase");
        this.phraseTemplate = SunUtil.getOptValue(jsonObject, "phraseTemplate");
        this.tersePhraseTemplate = SunUtil.getOptValue(jsonObject, "tersePhraseTemplate");
        this.precipDay = SunUtil.getOptValue(jsonObject, "precipDay");
        this.precipTime24hr = SunUtil.getOptValue(jsonObject, "precipTime24hr");
        this.precipTime12hr = SunUtil.getOptValue(jsonObject, "precipTime12hr");
        this.timeZoneAbbreviation = SunUtil.getOptValue(jsonObject, "timeZoneAbbreviation");
    }

    /**
     * Yields null when the vt1wwir key is missing or JSON null, so the owning TurboSunSets simply
     * holds no WWIR record.
     */
    static WWIRSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.WWIR);
        return recordJson != null ? new WWIRSunRecord(recordJson) : null;
    }

}
