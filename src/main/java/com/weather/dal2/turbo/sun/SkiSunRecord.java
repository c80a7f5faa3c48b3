package com.weather.dal2.turbo.sun;

/**
 * Ski conditions of a location; the aggregate request does not ask for them.
 */
public class SkiSunRecord {
}
