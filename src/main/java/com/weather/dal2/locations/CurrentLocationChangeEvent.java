/*
 * Carries the newly current saved location together with the cause of the change; both are fixed
 * at construction.
 */
package com.weather.dal2.locations;

/**
 * Tells that the current location changed, and why.
 */
public class CurrentLocationChangeEvent {

    public enum Cause {
        APP_RESTORE, CLICK_THRU
    }

    private final SavedLocation location;
    private final Cause cause;

    public CurrentLocationChangeEvent(SavedLocation location, Cause cause) {
        this.location = location;
        this.cause = cause;
    }

    public SavedLocation getLocation() {
        return location;
    }

    public Cause getCause() {
        return cause;
    }
}
