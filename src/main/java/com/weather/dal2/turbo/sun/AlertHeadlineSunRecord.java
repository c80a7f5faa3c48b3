package com.weather.dal2.turbo.sun;

import java.util.List;

import org.json.JSONObject;

/**
 * Reference name: vt1alerts. The alerts in force: headline and severity code (1 is the most
 * severe), the lists side by side.
 */
public class AlertHeadlineSunRecord {

    private final List<String> headlineText;
    private final List<Number> severityCode;

    private AlertHeadlineSunRecord(JSONObject jsonObject) {
        this.headlineText = SunUtil.getList(SunUtil.getOptValue(jsonObject, "headlineText"));
        this.severityCode = SunUtil.getList(SunUtil.getOptValue(jsonObject, "severityCode"));
    }

    /**
     * Returns null when the response lacks a vt1alerts entry or its lists differ in size.
     */
    static AlertHeadlineSunRecord createRecord(JSONObject jsonObject) {
        JSONObject recordJson = SunUtil.getOptValue(jsonObject, WeatherDataUrls.ALERT_HEADLINE);
        if (recordJson == null) {
            return null;
        }
        AlertHeadlineSunRecord record = new AlertHeadlineSunRecord(recordJson);
        return SunUtil.areAllListExpectedSize(record.headlineText.size(), record.severityCode) ? record : null;
    }

    public List<String> getHeadlineText() {
        return headlineText;
    }

    public List<Number> getSeverityCode() {
        return severityCode;
    }
}
