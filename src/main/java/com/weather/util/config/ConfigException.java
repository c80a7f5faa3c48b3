package com.weather.util.config;

/** A setting the app needs is missing or unreadable. */
public class ConfigException extends Exception {
    public ConfigException(String message) {
        super(message);
    }
}
