/*
 * Holds one location's key, coordinates, names and GMT offset, all fixed at construction. Identity
 * is the key alone: equals and hashCode ignore coordinates and names, so two objects with the same
 * key count as the same location.
 */
package com.weather.dal2.locations;

/**
 * A location the user keeps: its key ("30339:4:US"), coordinates, names and fixed GMT offset in hours.
 */
public class SavedLocation {

    private final String keyTypeCountry;
    private final double lat;
    private final double lng;
    private final String presentationName;
    private final String nickname;
    private final int gmtDiff;

    public SavedLocation(String keyTypeCountry, double lat, double lng, String presentationName, String nickname,
                         int gmtDiff) {
        this.keyTypeCountry = keyTypeCountry;
        this.lat = lat;
        this.lng = lng;
        this.presentationName = presentationName;
        this.nickname = nickname;
        this.gmtDiff = gmtDiff;
    }

    public String getKeyTypeCountry() {
        return keyTypeCountry;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPresentationName() {
        return presentationName;
    }

    /**
     * The user's name for the location, else its presentation name.
     */
    public String getNickname() {
        return nickname != null ? nickname : presentationName;
    }

    public int getGmtDiff() {
        return gmtDiff;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing only keys lets FixedLocations.addLocation find an entry and replace it with
        // new names or coordinates. A null key on this object makes the comparison throw.
        return o instanceof SavedLocation && keyTypeCountry.equals(((SavedLocation) o).keyTypeCountry);
    }

    @Override
    public int hashCode() {
        return keyTypeCountry.hashCode();
    }

    @Override
    public String toString() {
        // Example: key "30339:4:US" at 33.749, -84.388 prints "30339:4:US 33.75,-84.39".
        return keyTypeCountry + " " + LocationUtils.formatLatLong(lat, lng, 2);
    }
}
