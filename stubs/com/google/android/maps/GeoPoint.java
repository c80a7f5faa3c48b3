// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): a point in microdegrees.
package com.google.android.maps;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    /** Latitude is clamped to [-80, 80] degrees, longitude normalized to (-180, 180]. */
    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = Math.max(-80000000, Math.min(80000000, latitudeE6));
        long lon = ((longitudeE6 % 360000000L) + 360000000L) % 360000000L;
        this.longitudeE6 = (int) (lon > 180000000L ? lon - 360000000L : lon);
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
