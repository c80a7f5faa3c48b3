package com.weather.util.config;

/**
 * Thrown when a configuration value the app asks for is not there.
 */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }
}
