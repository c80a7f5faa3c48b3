package com.weather.dal2.config;

/**
 * Hands out the data layer's configuration. The data server address and the API key are settings:
 * system properties {@link #DATA_URL_PROPERTY} and {@link #API_KEY_PROPERTY}; without them the
 * weather data stand-in on this machine is used.
 */
public enum DalConfigManager {
    INSTANCE;

    public static final String DATA_URL_PROPERTY = "twc.data.url";
    public static final String API_KEY_PROPERTY = "twc.api.key";
    public static final String DEFAULT_DATA_URL = "http://127.0.0.1:8642";

    public DalConfig getDalConfig() {
        return new DalConfig(System.getProperty(DATA_URL_PROPERTY, DEFAULT_DATA_URL),
                System.getProperty(API_KEY_PROPERTY, "YOUR_API_KEY"));
    }
}
