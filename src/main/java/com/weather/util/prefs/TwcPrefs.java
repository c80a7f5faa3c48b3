/*
 * Holds the single Prefs instance for the file "TWC_PREFS", keyed by Keys and shared by every
 * caller of getInstance.
 */
package com.weather.util.prefs;

/**
 * The app's own settings: location-based service and the alert sound, vibration and light choices.
 */
public final class TwcPrefs {

    private static final Prefs<TwcPrefs.Keys> INSTANCE = new Prefs<>("TWC_PREFS");

    private TwcPrefs() {
    }

    public static Prefs<TwcPrefs.Keys> getInstance() {
        return INSTANCE;
    }

    /**
     * Only the constant names are stored, not the ordinals, so reordering is harmless, but
     * renaming or removing a constant loses its saved value.
     */
    public enum Keys {
        USE_LBS,
        SEVERE_ALERT_SOUND, SEVERE_ALERT_VIBRATION, SEVERE_ALERT_LIGHT,
        POLLEN_ALERT_SOUND, POLLEN_ALERT_VIBRATION, POLLEN_ALERT_LIGHT,
        RAIN_SNOW_ALERT_SOUND, RAIN_SNOW_ALERT_VIBRATION, RAIN_SNOW_ALERT_LIGHT,
        REAL_TIME_RAIN_ALERT_SOUND, REAL_TIME_RAIN_ALERT_VIBRATION, REAL_TIME_RAIN_ALERT_LIGHT,
        WINTER_WEATHER_FORECAST_ALERTS_SOUND, WINTER_WEATHER_FORECAST_ALERTS_VIBRATION,
        WINTER_WEATHER_FORECAST_ALERTS_LIGHT
    }
}
