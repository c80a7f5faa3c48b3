package com.weather.util;

/**
 * Units the weather data is asked for in; the turbo code is the server's "units" parameter.
 */
public enum UnitType {
    ENGLISH("e"),
    METRIC("m");

    private final String turboUnit;

    UnitType(String turboUnit) {
        this.turboUnit = turboUnit;
    }

    public String getTurboUnit() {
        return turboUnit;
    }
}
