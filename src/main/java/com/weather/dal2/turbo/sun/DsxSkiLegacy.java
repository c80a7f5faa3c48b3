package com.weather.dal2.turbo.sun;

/**
 * Ski resorts near a location, from the DSX server (WeatherDataUrls.getSkiUrl).
 */
public class DsxSkiLegacy {
}
