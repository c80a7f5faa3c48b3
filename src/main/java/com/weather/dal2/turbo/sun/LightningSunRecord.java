package com.weather.dal2.turbo.sun;

import java.util.List;

import org.json.JSONObject;

/**
 * Reference name: vt1lightning. Recent strikes near the location: distance (in the request's
 * units) and compass direction, the lists side by side.
 */
public class LightningSunRecord {

    private final List<Number> distance;
    private final List<String> directionCardinal;

    private LightningSunRecord(JSONObject jsonObject) {
        this.distance = SunUtil.getList(SunUtil.getOptValue(jsonObject, "distance"));
        this.directionCardinal = SunUtil.getList(SunUtil.getOptValue(jsonObject, "directionCardinal"));
    }

    /**
     * Returns null when the response lacks a vt1lightning entry or its lists differ in size.
     */
    static LightningSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.LIGHTNING);
        if (recordJson == null) {
            return null;
        }
        LightningSunRecord record = new LightningSunRecord(recordJson);
        return SunUtil.areAllListExpectedSize(record.distance.size(), record.directionCardinal) ? record : null;
    }

    public List<Number> getDistance() {
        return distance;
    }

    public List<String> getDirectionCardinal() {
        return directionCardinal;
    }
}
