package com.weather.commons.locations;

import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;

/**
 * Matching of outside data (push alerts) against the user's locations.
 */
public final class LocationUtils {

    /**
     * How far from a saved location an alert's coordinates may lie and still belong to it.
     */
    static final double NEAR_KM = 10;

    private static final double EARTH_RADIUS_KM = 6371;

    private LocationUtils() {
    }

    /**
     * Whether a saved location or the follow-me location has this key ("30339:4:US").
     */
    public static boolean isInLocationsList(String locationCode) {
        return getSavedLocation(locationCode) != null;
    }

    /**
     * The saved location, else the follow-me location, with this key; null when none has it.
     */
    public static SavedLocation getSavedLocation(String locationCode) {
        for (SavedLocation location : FixedLocations.getInstance().viewLocations()) {
            if (location.getKeyTypeCountry().equals(locationCode)) {
                return location;
            }
        }
        SavedLocation followMe = FollowMe.getInstance().getLocation();
        return followMe != null && followMe.getKeyTypeCountry().equals(locationCode) ? followMe : null;
    }

    /**
     * The saved location nearest to the point, or null when none lies within NEAR_KM of it.
     */
    public static SavedLocation getNearestFixedLocation(double lat, double lng) {
        SavedLocation nearest = null;
        double nearestKm = NEAR_KM;
        for (SavedLocation location : FixedLocations.getInstance().viewLocations()) {
            double km = distanceKm(lat, lng, location.getLat(), location.getLng());
            if (km <= nearestKm) {
                nearest = location;
                nearestKm = km;
            }
        }
        return nearest;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }
}
