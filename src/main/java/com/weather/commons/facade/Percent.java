package com.weather.commons.facade;

/**
 * A percentage such as a chance of precipitation.
 */
public class Percent {

    public final Integer value;

    public Percent(Integer value) {
        this.value = value;
    }

    /**
     * "20%", or "--" without a value.
     */
    public String format() {
        return value == null ? "--" : value + "%";
    }
}
