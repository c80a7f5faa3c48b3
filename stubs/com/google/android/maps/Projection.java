// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): screen pixels <-> GeoPoint.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
    GeoPoint fromPixels(int x, int y);

    Point toPixels(GeoPoint in, Point out);
}
