package com.weather.commons.detection;

/** Told once when the device moves harder than a detector's threshold. */
public interface MovementDetectionListener {
    void onSignificantMovementDetected(double acceleration);
}
