package com.weather.commons.analytics;

/**
 * A key of an analytics event's attributes; its name is what the analytics service receives.
 */
public interface Attribute {

    String getName();
}
