package com.weather.commons.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the attribute values of one summary event until it is tagged.
 */
public class LocalyticsRecorder {

    private final Map<Attribute, String> values = new LinkedHashMap<>();

    public synchronized void putValue(Attribute attribute, String value) {
        values.put(attribute, value);
    }

    public synchronized void putValueIfAbsent(Attribute attribute, String value) {
        if (!values.containsKey(attribute)) {
            values.put(attribute, value);
        }
    }

    /**
     * Adds one to a counting attribute (absent counts as 0).
     */
    public synchronized void incrementValue(Attribute attribute) {
        String value = values.get(attribute);
        values.put(attribute, Integer.toString(value == null ? 1 : Integer.parseInt(value) + 1));
    }

    public synchronized Map<Attribute, String> getAttributesMap() {
        return new LinkedHashMap<>(values);
    }

    public synchronized void clear() {
        values.clear();
    }
}
