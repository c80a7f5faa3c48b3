package com.weather.util.time;

/**
 * Source of the current time, so code that asks for it can be given another clock.
 */
public interface TimeProvider {

    long currentTimeMillis();
}
