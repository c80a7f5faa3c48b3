package com.belronor.android.framework.ui.overlay;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.belronor.android.framework.ui.map.WSIMapView;
import com.belronor.android.framework.ui.utils.MapRect;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * A map layer drawn and fed taps by an {@link OverlayController}.
 */
public interface ManagableOverlay {

    /** True when the layer changed and the controller's cache must be rebuilt. */
    boolean requiresRedraw();

    ZoomReaction getActionOnZoom();

    /**
     * Draws the layer in screen coordinates. While the map scales, STATIC layers get the scale matrix
     * and the bounds of the cached area; otherwise matrix is null.
     */
    void draw(Canvas canvas, WSIMapView map, Matrix matrix, GeoPoint topLeft, GeoPoint bottomRight);

    void onZoomLevelChanged(WSIMapView map);

    void onMapScale();

    boolean onTap(GeoPoint point, MapView map);

    /** Called when no layer took the exact point; the area around the touch. */
    boolean onTap(MapRect touchBounds, MapView map);

    void onSizeChanged();
}
