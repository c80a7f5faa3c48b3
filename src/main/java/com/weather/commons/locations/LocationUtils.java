package com.weather.commons.locations;

import android.location.Location;

import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.SavedLocation;

/**
 * Matches alerts to the locations the user saved.
 */
public final class LocationUtils {

    /** How far from a saved location a point still counts as near it. */
    static final float NEAR_METERS = 50_000f;

    private LocationUtils() {
    }

    /** Whether a saved location has this key ("30339:4:US"). */
    public static boolean isInLocationsList(String locationCode) {
        for (SavedLocation location : FixedLocations.getInstance().viewLocations()) {
            if (location.getKeyTypeCountry().equals(locationCode)) {
                return true;
            }
        }
        return false;
    }

    /** The saved location nearest to the point, or null when none is within NEAR_METERS. */
    public static SavedLocation getNearestFixedLocation(double lat, double lng) {
        SavedLocation nearest = null;
        float nearestMeters = NEAR_METERS;
        float[] meters = new float[1];
        for (SavedLocation location : FixedLocations.getInstance().viewLocations()) {
            Location.distanceBetween(lat, lng, location.getLat(), location.getLng(), meters);
            if (meters[0] <= nearestMeters) {
                nearestMeters = meters[0];
                nearest = location;
            }
        }
        return nearest;
    }
}
