// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): Web Mercator projection of
// one map state (centre in world fractions 0..1, world size in pixels, view size).
package com.google.android.maps;

import android.graphics.Point;

class MercatorProjection implements Projection {
    final double centerX;
    final double centerY;
    final int worldSize;
    final int width;
    final int height;

    MercatorProjection(double centerX, double centerY, int worldSize, int width, int height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.worldSize = worldSize;
        this.width = width;
        this.height = height;
    }

    static double worldX(int lonE6) {
        return (lonE6 / 1E6 + 180.0) / 360.0;
    }

    static double worldY(int latE6) {
        double lat = Math.toRadians(latE6 / 1E6);
        return (1.0 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2.0;
    }

    /** World fraction of a screen x (not wrapped). */
    double toWorldX(float x) {
        return centerX + (x - width / 2.0) / worldSize;
    }

    double toWorldY(float y) {
        return centerY + (y - height / 2.0) / worldSize;
    }

    @Override
    public GeoPoint fromPixels(int x, int y) {
        double lon = toWorldX(x) * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * toWorldY(y)))));
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }

    @Override
    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        out.x = (int) Math.round((worldX(in.getLongitudeE6()) - centerX) * worldSize + width / 2.0);
        out.y = (int) Math.round((worldY(in.getLatitudeE6()) - centerY) * worldSize + height / 2.0);
        return out;
    }
}
