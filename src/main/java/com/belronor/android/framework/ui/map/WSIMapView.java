package com.belronor.android.framework.ui.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.belronor.android.framework.ui.overlay.OverlayController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * The framework's map view: zoom commands on the view itself and the world size in pixels.
 */
public class WSIMapView extends MapView {
    private static final String TAG = WSIMapView.class.getSimpleName();
    private static final int TILE_SIZE = 256;

    public WSIMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width of the whole world at the current zoom level, in pixels. */
    public int getPixelMapSize() {
        return TILE_SIZE << getZoomLevel();
    }

    public void zoomIn() {
        getController().zoomIn();
    }

    public void zoomOut() {
        getController().zoomOut();
    }

    public void zoomInFixing(int x, int y) {
        getController().zoomInFixing(x, y);
    }

    public void setZoomLevel(int zoomLevel) {
        getController().setZoom(zoomLevel);
    }

    /** Told by the overlay controller once a zoom has settled on a new level. */
    public void onZoomLevelChanged() {
        postInvalidate();
    }

    public void processOutOfTileMemoryError(OutOfMemoryError error) {
        Log.w(TAG, "out of memory for map tiles", error);
        System.gc();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw > 0 && oldh > 0) {
            for (Overlay overlay : getOverlays().toArray(new Overlay[0])) {
                if (overlay instanceof OverlayController) {
                    ((OverlayController) overlay).onSizeChanged(w, h);
                }
            }
        }
    }
}
