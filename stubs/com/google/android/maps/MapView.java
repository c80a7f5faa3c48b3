// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): a plain map view (Web
// Mercator, 256 px tiles drawn as a grid, zoom levels 1-21) drawing its overlays in order. The
// private fields keep the names and types that OverlayController reads by reflection.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends View {
    static final int TILE_SIZE = 256;
    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 21;

    private final List<Overlay> mOverlays = Collections.synchronizedList(new ArrayList<Overlay>());
    private final Paint mGridPaint = new Paint();
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private final MapController mController;
    private ZoomHelper mZoomHelper;
    /** Centre as fractions of the world's width and height. */
    private double mCenterX = 0.5;
    private double mCenterY = 0.5;
    private int mZoom = MIN_ZOOM;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        mController = new MapController(this);
        mZoomHelper = new ZoomHelper(this);
        mGridPaint.setColor(0xFF7FA7C4);
        mGridPaint.setStrokeWidth(1f);
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    public Projection getProjection() {
        return projection();
    }

    MercatorProjection projection() {
        return new MercatorProjection(mCenterX, mCenterY, TILE_SIZE << mZoom, getWidth(), getHeight());
    }

    void setCenter(double worldX, double worldY) {
        mCenterX = worldX - Math.floor(worldX);
        mCenterY = Math.max(0.0, Math.min(1.0, worldY));
        invalidate();
    }

    void setZoom(int zoom) {
        mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        invalidate();
    }

    /**
     * Changes the level by delta at once, keeping the point under the focus in place, and animates
     * the map drawn so far from fromScale to the new scale. Returns false when the level is kept.
     */
    boolean zoomBy(int delta, float focusX, float focusY, float fromScale) {
        MercatorProjection from = projection();
        int target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom + delta));
        int applied = target - mZoom;
        double fx = from.toWorldX(focusX);
        double fy = from.toWorldY(focusY);
        mZoom = target;
        int size = TILE_SIZE << mZoom;
        setCenter(fx - (focusX - getWidth() / 2.0) / size, fy - (focusY - getHeight() / 2.0) / size);
        mZoomHelper.animate(from, fromScale, (float) Math.pow(2, applied), focusX, focusY);
        return applied != 0;
    }

    /**
     * Overlays get each event from last to first, then the map's own detectors. In this stub, no
     * tap is ever passed to Overlay.onTap, unlike the real MapView, which calls onTap on its
     * overlays when the map is tapped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            if (mOverlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mScroller.computeScrollOffset()) {
            int size = TILE_SIZE << mZoom;
            setCenter((double) mScroller.getCurrX() / size, (double) mScroller.getCurrY() / size);
        }
        MercatorProjection under = mZoomHelper.step(AnimationUtils.currentAnimationTimeMillis());
        canvas.save();
        if (under != null) {
            canvas.concat(mZoomHelper.matrix());
        }
        drawTiles(canvas, under != null ? under : projection());
        canvas.restore();
        for (Overlay overlay : mOverlays.toArray(new Overlay[0])) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
    }

    /**
     * Fills the view with one colour and draws only grid lines on the 256 px tile edges, unlike
     * the real MapView, which draws map imagery tiles; this stub loads and shows no tile images.
     */
    private void drawTiles(Canvas canvas, MercatorProjection p) {
        canvas.drawColor(0xFFB9D3E6);
        double left = p.toWorldX(0) * p.worldSize;
        double top = p.toWorldY(0) * p.worldSize;
        for (double x = -(left % TILE_SIZE + TILE_SIZE) % TILE_SIZE; x < p.width; x += TILE_SIZE) {
            canvas.drawLine((float) x, 0, (float) x, p.height, mGridPaint);
        }
        for (double y = -(top % TILE_SIZE + TILE_SIZE) % TILE_SIZE; y < p.height; y += TILE_SIZE) {
            canvas.drawLine(0, (float) y, p.width, (float) y, mGridPaint);
        }
    }

    /** The map's own gesture callbacks: pan on scroll, fling with the scroller. */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            mScroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int size = TILE_SIZE << mZoom;
            setCenter(mCenterX + distanceX / size, mCenterY + distanceY / size);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int size = TILE_SIZE << mZoom;
            mScroller.fling((int) (mCenterX * size), (int) (mCenterY * size), (int) -velocityX, (int) -velocityY,
                    Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, size);
            invalidate();
            return true;
        }
    }

    /** The map's own pinch callbacks: scale the drawn map, then settle on a whole level. */
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mZoomHelper.beginScale(detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mZoomHelper.scale(detector.getScaleFactor());
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mZoomHelper.endScale();
        }
    }
}
