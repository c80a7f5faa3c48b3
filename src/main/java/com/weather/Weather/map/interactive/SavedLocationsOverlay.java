/*
 * Draws each saved location as a filled circle of a set radius, the selected one in its own
 * colour. Markers are drawn in list order, and tap tests run from the end of the list, so where
 * markers overlap the one drawn on top wins. Selecting stores the index, shows the location's
 * nickname in nameView and invalidates the controller so the colours are redrawn. One Point is
 * reused for every projection.
 */
package com.weather.Weather.map.interactive;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.ui.map.WSIMapView;
import com.belronor.android.framework.ui.overlay.ManagableOverlay;
import com.belronor.android.framework.ui.overlay.OverlayController;
import com.belronor.android.framework.ui.overlay.ZoomReaction;
import com.belronor.android.framework.ui.utils.MapRect;
import com.belronor.android.weather.utils.settings.GeoOverlayManager;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.weather.dal2.locations.SavedLocation;
import com.weather.samsung.R;

import java.util.List;

/**
 * The saved locations as markers, drawn into the controller's cache; a tapped marker is selected and
 * its name shown.
 */
class SavedLocationsOverlay implements ManagableOverlay, GeoOverlayManager {
    /**
     * The value getTypeId reports to the overlay framework.
     */
    static final int TYPE_ID = 1;

    private final OverlayController controller;
    private final List<SavedLocation> locations;
    private final TextView nameView;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int markerColor;
    private final int selectedColor;
    private final float radius;
    /**
     * Scratch point reused by draw and onTap, so the two must not run at the same time.
     */
    private final Point point = new Point();
    /**
     * Index into locations; -1 means nothing is selected.
     */
    private int selected = -1;

    SavedLocationsOverlay(OverlayController controller, List<SavedLocation> locations, TextView nameView) {
        this.controller = controller;
        this.locations = locations;
        this.nameView = nameView;
        // Colours and marker radius come from the resources of nameView's context.
        Resources res = nameView.getResources();
        markerColor = res.getColor(R.color.map_marker);
        selectedColor = res.getColor(R.color.map_marker_selected);
        radius = res.getDimension(R.dimen.map_marker_radius);
    }

    static GeoPoint toGeoPoint(SavedLocation location) {
        // Degrees to integer microdegrees: latitude 40.7128 gives 40712800 and longitude -74.006
        // gives -74006000.
        return new GeoPoint((int) Math.round(location.getLat() * 1E6), (int) Math.round(location.getLng() * 1E6));
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public void turnOnOverlay() {
        controller.addOverlay(this);
        controller.invalidate();
    }

    @Override
    public boolean requiresRedraw() {
        return false;
    }

    @Override
    public ZoomReaction getActionOnZoom() {
        return ZoomReaction.SCALE;
    }

    @Override
    public void draw(Canvas canvas, WSIMapView map, Matrix matrix, GeoPoint topLeft, GeoPoint bottomRight) {
        // Ascending order, so a later location is painted over an earlier one.
        for (int i = 0; i < locations.size(); i++) {
            map.getProjection().toPixels(toGeoPoint(locations.get(i)), point);
            markerPaint.setColor(i == selected ? selectedColor : markerColor);
            canvas.drawCircle(point.x, point.y, radius, markerPaint);
        }
    }

    @Override
    public boolean onTap(GeoPoint tapped, MapView map) {
        // Passing null makes toPixels return a new Point, which leaves the shared scratch point
        // free for the markers.
        Point tap = map.getProjection().toPixels(tapped, null);
        for (int i = locations.size() - 1; i >= 0; i--) {
            map.getProjection().toPixels(toGeoPoint(locations.get(i)), point);
            // A hit when the tap lies within the radius: with radius 12, a marker at (100, 100)
            // and a tap at (108, 106) are 10 pixels apart, which is a hit.
            if (Math.hypot(point.x - tap.x, point.y - tap.y) <= radius) {
                select(i);
                return true;
            }
        }
        return false;
    }

    /**
     * This variant tests geographic containment in the touch bounds instead of pixel distance.
     */
    @Override
    public boolean onTap(MapRect touchBounds, MapView map) {
        for (int i = locations.size() - 1; i >= 0; i--) {
            if (touchBounds.contains(toGeoPoint(locations.get(i)))) {
                select(i);
                return true;
            }
        }
        return false;
    }

    /**
     * The invalidate makes the new selection colour show.
     */
    private void select(int index) {
        selected = index;
        nameView.setText(locations.get(index).getNickname());
        nameView.setVisibility(View.VISIBLE);
        controller.invalidate();
    }

    @Override
    public void onZoomLevelChanged(WSIMapView map) {
    }

    @Override
    public void onMapScale() {
    }

    @Override
    public void onSizeChanged() {
    }
}
