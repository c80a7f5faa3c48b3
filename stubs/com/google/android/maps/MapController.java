// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): moves and zooms a MapView.
package com.google.android.maps;

public final class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.setCenter(MercatorProjection.worldX(point.getLongitudeE6()),
                MercatorProjection.worldY(point.getLatitudeE6()));
    }

    /** Jumps to the level without animation; returns the level set. */
    public int setZoom(int zoomLevel) {
        mapView.setZoom(zoomLevel);
        return mapView.getZoomLevel();
    }

    public boolean zoomIn() {
        return zoomInFixing(mapView.getWidth() / 2, mapView.getHeight() / 2);
    }

    public boolean zoomOut() {
        return mapView.zoomBy(-1, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 1f);
    }

    /** Zooms in one level keeping the point under (xPixel, yPixel) in place. */
    public boolean zoomInFixing(int xPixel, int yPixel) {
        return mapView.zoomBy(1, xPixel, yPixel, 1f);
    }
}
