package com.belronor.android.framework.ui.utils;

import com.google.android.maps.GeoPoint;

/**
 * A geographic rectangle given by its top-left and bottom-right corners.
 */
public class MapRect {
    private final GeoPoint topLeft;
    private final GeoPoint bottomRight;

    public MapRect(GeoPoint topLeft, GeoPoint bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    /** Longitude is taken across the date line when the rectangle spans it. */
    public boolean contains(GeoPoint point) {
        int lat = point.getLatitudeE6();
        if (lat > topLeft.getLatitudeE6() || lat < bottomRight.getLatitudeE6()) {
            return false;
        }
        int lon = point.getLongitudeE6();
        int west = topLeft.getLongitudeE6();
        int east = bottomRight.getLongitudeE6();
        return west <= east ? lon >= west && lon <= east : lon >= west || lon <= east;
    }
}
