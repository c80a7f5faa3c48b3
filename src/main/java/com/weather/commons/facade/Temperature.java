package com.weather.commons.facade;

import com.weather.util.UnitType;

/**
 * A temperature in the unit the data was asked for (Fahrenheit for English units, else Celsius).
 */
public class Temperature {

    private static final String NO_VALUE = "--";

    public final Integer value;
    private final UnitType unitType;

    public Temperature(Integer value, UnitType unitType) {
        this.value = value;
        this.unitType = unitType;
    }

    /**
     * "72°", or "--" without a value.
     */
    public String formatShort() {
        return value == null ? NO_VALUE : value + "\u00B0";
    }

    /**
     * The number without its sign ("5" for -5), or "--" without a value.
     */
    public String formatAbsValue() {
        return value == null ? NO_VALUE : String.valueOf(Math.abs(value));
    }

    /**
     * "72°F" or "22°C", or "--" without a value.
     */
    public String format() {
        return value == null ? NO_VALUE : formatShort() + (unitType == UnitType.ENGLISH ? "F" : "C");
    }

    /**
     * The value in Fahrenheit, or null without a value.
     */
    Integer toFahrenheit() {
        return value == null || unitType == UnitType.ENGLISH ? value : Integer.valueOf((int) Math.round(value * 9 / 5.0 + 32));
    }
}
