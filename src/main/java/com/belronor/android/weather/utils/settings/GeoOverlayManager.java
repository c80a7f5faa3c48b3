package com.belronor.android.weather.utils.settings;

/**
 * A map layer the user can switch on, known by its type id.
 */
public interface GeoOverlayManager {
    int getTypeId();

    void turnOnOverlay();
}
