/*
 * An immutable check-in, built from a JSON object by fromJson; the constructor is package-private,
 * so code outside the package gets items only from the fetcher's parser.
 */
package com.weather.Weather.checkin;

import com.weather.util.date.DateISO8601;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user check-in: where, when, and the sky the user reported (icon code and its text).
 */
public class CheckinClusterItem {
    private final double lat;
    private final double lng;
    /**
     * Epoch milliseconds, parsed from the ISO-8601 "time" string.
     */
    private final long time;
    private final int iconCode;
    private final String condition;

    CheckinClusterItem(double lat, double lng, long time, int iconCode, String condition) {
        this.lat = lat;
        this.lng = lng;
        this.time = time;
        this.iconCode = iconCode;
        this.condition = condition;
    }

    /**
     * Throws JSONException when any of "time", "lat", "lng", "iconCode" or "condition" is missing
     * or cannot be read as the type asked for, so the whole item is rejected rather than partly
     * filled.
     */
    static CheckinClusterItem fromJson(JSONObject json) throws JSONException {
        long time = new DateISO8601(json.getString("time")).getDate().getTime();
        return new CheckinClusterItem(json.getDouble("lat"), json.getDouble("lng"), time, json.getInt("iconCode"),
                json.getString("condition"));
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public long getTime() {
        return time;
    }

    public int getIconCode() {
        return iconCode;
    }

    public String getCondition() {
        return condition;
    }
}
