/*
 * Caches the map's scaling overlays in one off-screen bitmap that is larger than the view, and
 * paints that bitmap each frame: shifted while the map pans, and transformed by the map's zoom
 * matrix while it scales. draw calls checkCacheStatus, which rebuilds the cache through
 * prepareCache only when a pan, fling or zoom animation has finished, when invalidate asked for
 * it, or when an overlay needs a redraw. drawCache then paints the bitmap and draws the STATIC
 * overlays on top. Touch events go through this class's own detectors, whose callbacks set the
 * scroll, fling and scaling flags that checkForPanning and checkForScaling later read. The
 * callbacks also forward each gesture to the MapView's private listeners, which setup finds by
 * reflection.
 */
package com.belronor.android.framework.ui.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Scroller;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.belronor.android.framework.settings.helpers.ConfigInfo;
import com.belronor.android.framework.ui.map.WSIMapView;
import com.belronor.android.framework.ui.utils.MapRect;
import com.belronor.android.framework.ui.utils.MultitouchGestureDetector;
import com.belronor.android.weather.ui.WSIMapActivity;
import com.belronor.android.weather.utils.Destroyable;
import com.belronor.android.weather.utils.settings.GeoOverlayManager;
import com.belronor.android.weather.utils.settings.WSIMapAPI;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link AbstractItemizedOverlay} that incorporates computed caching
 * to improve drawing speeds.
 */
public class OverlayController extends AbstractItemizedOverlay implements Destroyable {

    private static final String TAG = OverlayController.class.getSimpleName();
    
    /**
     * Zero erases the cache to fully transparent pixels. initDebug replaces it when
     * DEBUG_RENDERING is on, and because the field is static the change reaches every instance.
     */
    private static int ERASE_COLOR = 0;
    
    /**
     * Order matters: both onTap methods walk the list from the end, so the overlay added last is
     * asked first.
     */
    private final List<ManagableOverlay> overlays = Collections.synchronizedList(new ArrayList<ManagableOverlay>());
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * The map's own scale listener and the methods below are read by reflection in setup. They
     * stay null on the isKindle path or when the lookup fails, and invokeMethod then skips the
     * call.
     */
    protected ScaleGestureDetector.OnScaleGestureListener mapScaleGestureListener;
    protected Object mapGestureListener;
    protected Method mapOnScaleBeginMethod;
    protected Method mapOnScaleEndMethod;
    protected Method mapOnScaleMethod;
    protected Method onDownMethod;
    protected Method onFlingMethod;
    protected Method onScrollMethod;
    protected WSIMapView map;
    private Context context;
    /**
     * The map's private Scroller, which checkForPanning polls to learn when a fling has stopped.
     */
    private Scroller mapScroller;
    /**
     * Set by setup when the scale members can't be read; initGestureDetectors then creates no
     * scale detector.
     */
    private boolean scaleInitFailed;
    /**
     * Set by setup when the scroller, zoom helper or gesture members can't be read; draw then
     * draws nothing.
     */
    private boolean minimumInitFailed;
    private Object zoomHelper;
    private Field zoomHelperField;
    private AnimationSet animSet;
    /**
     * The zoom helper's last drawn scale. While scaleType is 1, checkForScaling treats a
     * non-identity matrix here as a pinch in progress, and draw applies the same matrix to the
     * cache.
     */
    private Transformation scaleTransformation;
    /**
     * Set by invalidate and cleared by prepareCache, so repeated invalidate calls between frames
     * post only one redraw.
     */
    private boolean requiresCacheUpdate;
    private Canvas cacheCanvas;
    /**
     * Margin, a quarter of the view's height, kept above and below the view in the cache so a
     * short pan still finds drawn content. xoffset does the same for width.
     */
    private float yoffset;
    private float xoffset;
    /**
     * Geographic corners of the cached area, taken by prepareCache and handed to the overlays.
     */
    private GeoPoint topLeftPoint;
    private GeoPoint bottomRightPoint;
    private Bitmap cacheBitmap;
    /**
     * Gesture state written by the detector callbacks and onTouchEvent, and read and reset by
     * checkForPanning and checkForScaling.
     */
    protected boolean isScrollStarted;
    protected boolean isScrollFinished;
    protected boolean isFlinging;
    protected boolean isFlingInterrupted;
    protected boolean scalingInProgress;
    protected int zoomLevel;
    protected boolean isScaling;
    /** NONE = 0, SCALING = 1, DRAWING = 2. */
    protected int scaleType = 2;
    /**
     * Set on ACTION_UP after a touch that interrupted a fling, so the tap that stopped the fling
     * is not handed to the overlays.
     */
    protected boolean ignoreNextTap;
    /**
     * Negative means not yet computed; getMinZoomLevel computes it once and keeps it.
     */
    private int minZoomLevel = -1;
    private boolean firstTime = true;
    /**
     * Screen position of topLeftPoint, where the cache bitmap's top-left corner is drawn.
     */
    private Point topLeftPixels = new Point();
    private Matrix drawMatrix = new Matrix();
    /**
     * Reference point used by prepareCache when the cache's top edge sits at this latitude.
     */
    private final GeoPoint geo80 = new GeoPoint(80000000, 0);
    private Point tmpPoint = new Point();
    private int lat10PixelSize;
    /**
     * enableGeoOverlays turns on only the geo overlay managers whose type id is in this set.
     */
    private Set<Integer> activeGeoOverlays = new HashSet<Integer>();
    protected boolean isFingerDown;
    private Paint debugPaint;
    /**
     * Chooses the path that skips all reflection and forwards touch events to the superclass
     * instead.
     */
    private final boolean isKindle;
    
    
    /**
     * setup must run before initGestureDetectors, because setup sets scaleInitFailed, which
     * decides whether a scale detector is created at all.
     */
    public OverlayController(Context context, WSIMapView mapView) {        
        // isKindle is true when MapView's package name starts with the prefix checked here.
        if (MapView.class.getPackage().getName().startsWith("com.amazon.geo")) {
            isKindle = true;
        } else {
            isKindle = false;
        }
        Log.d(TAG, "isKindle: " + isKindle);
        
        this.context = context;
        this.map = mapView;
        // Snapshot compared against the map's level in checkZoomLevelChanged to detect a change.
        this.zoomLevel = this.map.getZoomLevel();
        this.setup();
        this.initGestureDetectors();
        this.initDebug();
    }
    
    private void initDebug() {
        if (ConfigInfo.DEBUG_RENDERING) {
            ERASE_COLOR = 0x3000FF00;
            debugPaint = new Paint();
            debugPaint.setStrokeWidth(5f);
            debugPaint.setColor(Color.GREEN);
            debugPaint.setTextSize(80f);
        }
    }

    public void addOverlay(ManagableOverlay overlay) {
        overlays.add(overlay);
    }

    public void removeOverlay(ManagableOverlay overlay) {
        overlays.remove(overlay);
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (minimumInitFailed || shadow) {
            // nothing is drawn for the shadow pass or after failed initialization
            return;
        }
        
        // May rebuild the cache, or may leave it as is while a pan or scale is still running.
        checkCacheStatus();
        
        // Covers the case where the cache could not be created earlier, for example while the view
        // still had zero size.
        if (cacheBitmap == null) {
            prepareCache();
        }
        
        Matrix cacheMatrix = null;
        // The matrix is passed on only during a scale. Otherwise drawCache places the bitmap with
        // a plain translation.
        if (scaleTransformation != null) {
            cacheMatrix = scaleTransformation.getMatrix();
        }

        drawCache(canvas, (isScaling || scalingInProgress) ? cacheMatrix : null);
        
    }

    /**
     * The branches are checked in order. The first frame always rebuilds. A running or
     * just-finished pan or scale handles its own rebuild. An explicit invalidate comes next, and
     * only then are the overlays polled.
     */
    private void checkCacheStatus() {
        if (firstTime) {
            prepareCache();
            firstTime = false;
        } else if (checkForScaling() || checkForPanning()) {
            // do nothing
        } else if (requiresCacheUpdate) {
            prepareCache();
        } else {
            checkForUpdatesInOverlays();
        }
    }

    /**
     * The first overlay that needs a redraw triggers one rebuild, and that rebuild redraws every
     * SCALE overlay. STATIC overlays are left out because drawCache draws them directly on every
     * frame.
     */
    private boolean checkForUpdatesInOverlays() {
        for (ManagableOverlay overlay : overlays) {
            if (overlay.requiresRedraw() && overlay.getActionOnZoom() != ZoomReaction.STATIC) {
                prepareCache();
                return true;
            }
        }
        return false;
    }

    /**
     * A null matrix means normal drawing. A non-null one is the zoom matrix applied while a scale
     * is running.
     */
    private void drawCache(Canvas canvas, Matrix cacheMatrix) {
        boolean isNotScaling = (cacheMatrix == null);
        
        drawDebugInfo(canvas);
        
        if (cacheBitmap != null) {            
            if (isNotScaling) {
                // Moves topLeftPixels to the current screen position of the geo point the cache was built
                // from, so panning only shifts the bitmap.
                updateTopLeftPointPixels();
                
                // There is a possible x offset which must be corrected
                // if map does not fit the downloaded tiles after jump to other part of world
                int rawCorrection = topLeftPixels.x + (topLeftPixels.x >= 0 ? -map.getPixelMapSize() : map.getPixelMapSize());

                // Only use the shifted position if it is closer to the visible area than the current one
                if (Math.abs(rawCorrection + xoffset) < Math.abs(topLeftPixels.x + xoffset)) {
                    // Example: pixel map size 1024, xoffset 200, topLeftPixels.x 900. The shifted value -124
                    // gives |-124+200| = 76 against |900+200| = 1100, so the copy one world-width
                    // to the left is used.
                    topLeftPixels.x = rawCorrection;
                }
                
                // The bitmap was rendered with its top-left at topLeftPoint, so translating to
                // that point's current pixel position makes it follow the map.
                drawMatrix.setTranslate(topLeftPixels.x, topLeftPixels.y);
                
            } else {
                // The scaling branch starts from the zoom matrix and then adds the cache offset,
                // scaled by the same matrix.
                drawMatrix.set(cacheMatrix);                
                // mapRadius returns a non-negative length, so the sign of topLeftPixels is applied again to
                // keep the offset's direction under the scale.
                drawMatrix.postTranslate((topLeftPixels.x > 0 ? drawMatrix.mapRadius(topLeftPixels.x) : -drawMatrix.mapRadius(topLeftPixels.x)),
                                         (topLeftPixels.y > 0 ? drawMatrix.mapRadius(topLeftPixels.y) : -drawMatrix.mapRadius(topLeftPixels.y)));                
            }
            
            canvas.drawBitmap(cacheBitmap, drawMatrix, null);
        }

        // STATIC overlays are never cached. They are drawn on top of the bitmap on every frame,
        // and during a scale they get the matrix and the cache bounds so they can follow the zoom.
        for (ManagableOverlay overlay : overlays) {
            if (overlay.getActionOnZoom() == ZoomReaction.STATIC) {                
                if (isNotScaling) {
                    overlay.draw(canvas, map, null, null, null);
                } else {
                    overlay.draw(canvas, map, cacheMatrix, topLeftPoint, bottomRightPoint);                  
                }
            }
        }
        
    }
    
    private void drawDebugInfo(Canvas canvas) {
        if (ConfigInfo.DEBUG_RENDERING) {
            // Marks topLeftPixels, where the cache's top-left lands.
            canvas.drawPoint(topLeftPixels.x, topLeftPixels.y, debugPaint);
        }
    }

    /**
     * Rebuilds the cache: it ensures the bitmap exists, records the geographic bounds of the
     * cached area, clears the bitmap, and redraws every SCALE overlay into it.
     */
    void prepareCache() {
        if (ConfigInfo.DEBUG) {
            Log.d(TAG, "prepareCache");
        }

        // This may leave cacheBitmap null (zero view size or out of memory). In that case only the
        // bounds below are refreshed.
        setupDrawCache();
        requiresCacheUpdate = false;

        // cacheCanvas is translated by the offsets, so pixel (-xoffset, -yoffset) of the view is
        // the bitmap's origin. Example: for an 800x480 view, the area runs from (-200,-120) to
        // (1000,600).
        topLeftPoint = map.getProjection().fromPixels((int) -xoffset, (int) -yoffset);
        bottomRightPoint = map.getProjection().fromPixels((int) (map.getWidth() + xoffset), (int) (map.getHeight() + yoffset));
        
        if (cacheBitmap != null) {
            cacheBitmap.eraseColor(ERASE_COLOR);

            int canvasCorrection = 0;
            // Example: pixel map size 2048 gives lat10PixelSize 227. If geo80 maps to y=300 and
            // yoffset is 120, then over80 is 420, and the canvas is shifted up by 193 pixels for
            // this draw.
            if (topLeftPoint.getLatitudeE6() == 80000000) {
                map.getProjection().toPixels(geo80, tmpPoint);
                int over80 = (int)(tmpPoint.y + yoffset);
                if (lat10PixelSize >= 0) {
                    lat10PixelSize = calculateLat10PixelSize(); 
                }
                if (over80 > lat10PixelSize) {
                    canvasCorrection = over80 - lat10PixelSize;
                    cacheCanvas.translate(0, -canvasCorrection);
                }
            }
             
            // Only overlays whose zoom reaction is SCALE are drawn into the cache.
            for (ManagableOverlay overlay : overlays) {
                if (overlay.getActionOnZoom() != ZoomReaction.SCALE) {
                    continue;
                }                
                overlay.draw(cacheCanvas, map, null, topLeftPoint, bottomRightPoint);                
            }
            
            // restore the canvas offset
            cacheCanvas.translate(0, canvasCorrection);
        }
    }

    /**
     * Allocates the cache only when none exists. The bitmap covers the view plus a quarter of its
     * size on every side.
     */
    private void setupDrawCache() {
        if (cacheBitmap == null) {
            try {
                // the bounding rectangle of the currently visible map in pixels
                int w = map.getWidth();
                int h = map.getHeight();
                if (w == 0 || h == 0) {
                    return;
                }
                // Example: an 800x480 view gives offsets 200 and 120, so the bitmap is 1200x720.
                xoffset = w * 0.25f;
                yoffset = h * 0.25f;
                w += xoffset * 2;
                h += yoffset * 2;

                // Requests a collection just before the large allocation. A failure is handed to
                // the map instead of propagating.
                System.gc();
                Log.d(TAG, "setupDrawCache: w=" + w + ", h=" + h + ", bytes=" + (w * h * 4));
                cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444); // avoid using 8888 to reduce memory usage
                
                cacheCanvas = new Canvas(cacheBitmap);
                cacheCanvas.translate(xoffset, yoffset);
            } catch (OutOfMemoryError oome) {
                map.processOutOfTileMemoryError(oome);
            }
        }
    }

    /**
     * Returns true while a scroll or fling is still running, so checkCacheStatus leaves the cache
     * alone. It also returns true on the frame where one finishes, after rebuilding the cache
     * once.
     */
    private boolean checkForPanning() {
        boolean completed = false;

        // isScrollFinished is set only by onTouchEvent on ACTION_UP, so a scroll counts as done
        // only after the finger is lifted.
        boolean scrollCompleted = (isScrollStarted && isScrollFinished);
        boolean flingCompleted;
        if (isFlinging) {
            flingCompleted = mapScroller.isFinished();
        } else {
            // When no fling is running, onDown may have stopped one. That case counts as complete
            // once the finger is up again.
            flingCompleted = (isFlingInterrupted && !isFingerDown);
        }

        // All pan flags are reset before the rebuild, so the next frame does not rebuild again.
        if (scrollCompleted || flingCompleted) {
            isScrollStarted = false;
            isScrollFinished = false;
            isFlinging = false;
            isFlingInterrupted = false;
            completed = true;
            prepareCache();
        } else {
            // While still moving, the existing bitmap is only shifted by drawCache.
            boolean scrolling = (isScrollStarted && !isScrollFinished);
            boolean flinging = (isFlinging && !mapScroller.isFinished());
            completed = (scrolling || flinging);
        }

        return completed;
    }

    /**
     * The state follows scaleType. Under 1, a pinch counts as started once the zoom matrix stops
     * being identity. Under 2, the zoom helper's animation set decides. Under 0, nothing is
     * tracked.
     */
    private boolean checkForScaling() {
        switch (scaleType) {
            case 0:
                scalingInProgress = false;
                break;
            case 1:
                if (!scalingInProgress && scaleTransformation != null
                        && !scaleTransformation.getMatrix().isIdentity()) {
                    scalingInProgress = true;
                }
                break;
            // State 2 is the initial value and the one onScaleEnd sets. A running animation set
            // with exactly one animation marks the start of a zoom.
            case 2:
                if (!scalingInProgress && animSet != null
                         && animSet.hasStarted() && !animSet.hasEnded()
                         && animSet.getAnimations().size() == 1) {
                    scalingInProgress = true;
                }
                // When that animation ends, the zoom level is checked, all gesture flags are
                // cleared and the cache is rebuilt once. Returning true stops checkCacheStatus
                // from rebuilding again.
                if (scalingInProgress && animSet != null && animSet.hasEnded()) {
                    scalingInProgress = false;
                    checkZoomLevelChanged();
                    isScrollStarted = false;
                    isScrollFinished = false;
                    isFlingInterrupted = false;
                    isFlinging = false;
                    ignoreNextTap = false;
                    prepareCache();
                    return true;
                }
                break;
        }

        return (scalingInProgress || isScaling);
    }
    
    /**
     * About a ninth of the world's pixel height. Example: pixel map size 2048 gives 227.
     */
    private int calculateLat10PixelSize() {
        return (int) (map.getPixelMapSize() / 9.0);
    }

    /**
     * Does nothing while a zoom animation is running. Otherwise it notifies the map and every
     * overlay once per actual level change.
     */
    public void checkZoomLevelChanged() {
        if (!scalingInProgress && zoomLevel != map.getZoomLevel()) {
            zoomLevel = map.getZoomLevel();
            map.onZoomLevelChanged();
            lat10PixelSize = calculateLat10PixelSize();

            for (ManagableOverlay overlay : overlays) {
                overlay.onZoomLevelChanged(map);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        if (scaleGestureDetector != null) {
            scaleGestureDetector.onTouchEvent(event);
        }
        
        gestureDetector.onTouchEvent(event);

        // The comparison uses the raw action, so only a plain ACTION_UP matches here.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            if (isScrollStarted) {
                isScrollFinished = true;
            }
            if (isFlingInterrupted) {
                ignoreNextTap = true;
            }
            isFingerDown = false;
        }

        // on Kindle the touch event is also passed on to AbstractItemizedOverlay
        return isKindle ? super.onTouchEvent(event, mapView) : true;
    }

    /**
     * Each detector is created only once. The scale detector is also skipped when setup could not
     * reach the map's scale listener.
     */
    private void initGestureDetectors() {
        if (!scaleInitFailed && scaleGestureDetector == null) {
            scaleGestureDetector = new MultitouchGestureDetector(context,
                    new MultitouchGestureDetector.OnMultitouchGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            if (ConfigInfo.DEBUG) {
                                Log.d(TAG, "onScale");
                             }

                            // Forwarding keeps the map's own zoom handling working, since this
                            // detector now receives the events.
                            invokeMethod(mapOnScaleMethod, mapScaleGestureListener, detector);
                            for (ManagableOverlay overlay : overlays) {
                                overlay.onMapScale();
                            }                            
                            
                            return true;
                        }

                        @Override
                        public boolean onScaleBegin(ScaleGestureDetector detector) {
                            // On the isKindle path, the cache is rebuilt at the start of a pinch.
                            if (isKindle) {
                                onSizeChanged(0, 0);
                            }

                            if (ConfigInfo.DEBUG) {
                                Log.d(TAG, "onScaleBegin");
                            }

                            // Returning false refuses a new pinch while a zoom animation is still
                            // running.
                            if (scalingInProgress) {
                                return false;
                            }

                            zoomLevel = map.getZoomLevel();
                            // scaleType 1 makes checkForScaling watch the zoom matrix instead of
                            // the animation set.
                            scaleType = 1;
                            isScaling = true;
                            try {
                                invokeMethod(mapOnScaleBeginMethod, mapScaleGestureListener,
                                                detector);
                            } catch (OutOfMemoryError oome) {
                                if (ConfigInfo.DEBUG) {
                                    Log.e(TAG, "onTouchEvent: OutOfMemoryError on scalling", oome);
                                }
                                if (ConfigInfo.DEBUG_RENDERING) {
                                    Toast oomToast = Toast.makeText(context, "OutOfMemoryError on scalling", Toast.LENGTH_SHORT);
                                    oomToast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
                                    oomToast.show();
                                }
                                map.processOutOfTileMemoryError(oome);
                                recreateZoomHelper();
                                scaleType = 0;
                            }

                           return true;
                        }

                        @Override
                        public void onScaleEnd(ScaleGestureDetector detector) {
                            if (ConfigInfo.DEBUG) {
                                Log.d(TAG, "onScaleEnd");
                            }

                            isScaling = false;

                            // Keeps state 0 after a failed start. Otherwise it hands over to the
                            // animation-based state.
                            if (scaleType != 0) {
                                scaleType = 2;
                            }

                            invokeMethod(mapOnScaleEndMethod, mapScaleGestureListener, detector);
                            // A pinch may leave the map below the level where tiles fill the view,
                            // so the map is raised back to it.
                            if (map.getZoomLevel() < getMinZoomLevel()) {
                                map.setZoomLevel(getMinZoomLevel());
                            }

                            if (isKindle) {
                                // After 200 ms on this thread's handler, the cache is rebuilt and
                                // the remembered geo overlays are turned back on.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSizeChanged(0, 0);
                                        enableGeoOverlays();
                                    }
                                }, 200);
                            }
                        }

                        @Override
                        public void onDoubleFingerTap() {
                            if (ConfigInfo.DEBUG) {
                                Log.d(TAG, "onDoubleFingerTap");
                            }
                            zoomOutWithPostCorrection();
                        }
                    });
        }

        if (gestureDetector == null) {
            // Mirrors the map's own gesture handling: each callback updates the pan flags and then
            // forwards the event to the map's listener. Every callback does nothing while a scale
            // is running.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (ConfigInfo.DEBUG) {
                        Log.d(TAG, "onSingleTapConfirmed");
                    }

                    if (isScaling || scalingInProgress) {
                        return true;
                    }
                    if (ignoreNextTap) {
                        ignoreNextTap = false;
                    } else {
                        try {
                            GeoPoint tapPoint = map.getProjection().fromPixels((int) e.getX(), (int) e.getY());
                            // First tries an exact hit at the tapped point. If no overlay accepts
                            // it, a second pass uses a small square around the touch.
                            boolean tapped = onTap(tapPoint, map);
                            if (!tapped) {
                                // retry with a small area around the touch point
                                map.getProjection().toPixels(tapPoint, tmpPoint);
                                // A half size of 25 gives a 50x50 pixel square centred on the tap.
                                final int tapRectHalfSize = 25;    
                                GeoPoint topLeft = map.getProjection().fromPixels(tmpPoint.x - tapRectHalfSize, tmpPoint.y - tapRectHalfSize);
                                GeoPoint bottomRight = map.getProjection().fromPixels(tmpPoint.x + tapRectHalfSize, tmpPoint.y + tapRectHalfSize);
                                MapRect mapRect = new MapRect(topLeft, bottomRight);

                                onTap(mapRect, map);
                            }
                        } catch (Throwable t) {
                            Log.e(TAG, "failure onSingleTap"); //$NON-NLS-1$
                            t.printStackTrace();
                        }
                    }

                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (ConfigInfo.DEBUG) {
                        Log.d(TAG, "onDoubleTap");
                    }
                    if (isScaling || scalingInProgress) {
                        return true;
                    }
                    zoomIn((int) e.getX(), (int) e.getY());

                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                        float distanceY) {
                    if (ConfigInfo.DEBUG) {
                        Log.d(TAG, "onScroll");
                    }
                    if (isScaling || scalingInProgress) {
                        return true;
                    }
                    // Also clears the fling state and any pending ignored tap, because a scroll
                    // replaces them.
                    isScrollStarted = true;
                    isScrollFinished = false;

                    isFlingInterrupted = false;
                    isFlinging = false;
                    ignoreNextTap = false;

                    invokeMethod(onScrollMethod, mapGestureListener, e1, e2, distanceX, distanceY);

                    return true;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                    if (ConfigInfo.DEBUG) {
                        Log.d(TAG, "onShowPress");
                    }
                    if (isScaling || scalingInProgress) {
                        return;
                    }
                    isScrollStarted = true;
                    isScrollFinished = false;

                    isFlingInterrupted = false;
                    isFlinging = false;
                    ignoreNextTap = false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY) {
                    if (ConfigInfo.DEBUG) {
                        Log.d(TAG, "onFling");
                    }
                    if (isScaling || scalingInProgress) {
                        return true;
                    }
                    isScrollStarted = false;
                    isScrollFinished = false;

                    // checkForPanning polls mapScroller until the fling stops, then rebuilds.
                    isFlinging = true;

                    invokeMethod(onFlingMethod, mapGestureListener, e1, e2, velocityX, velocityY);

                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    if (ConfigInfo.DEBUG) {
                        Log.d(TAG, "onDown");
                    }

                    if (isScaling || scalingInProgress) {
                        return true;
                    }
                    // A touch during a fling is recorded as an interruption. That lets
                    // checkForPanning rebuild once the finger lifts, and makes the next tap be
                    // ignored.
                    isFlingInterrupted = isFlinging;
                    isFlinging = false;

                    isScrollFinished = false;
                    isScrollStarted = false;
                    
                    isFingerDown = true;

                    invokeMethod(onDownMethod, mapGestureListener, e);

                    return true;
                }
                
            });
            // Long presses are off, so a held finger produces no long-press callback.
            gestureDetector.setIsLongpressEnabled(false);
        }
    }

    @Override
    public boolean onTap(GeoPoint geoPoint, MapView mapView) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if(overlays.get(i).onTap(geoPoint, mapView) == true) {
                return true;
            }
        }
        return false;
    }

    public boolean onTap(MapRect touchBounds, MapView mapView) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if(overlays.get(i).onTap(touchBounds, mapView) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the canvas and recycles the bitmap. The next prepareCache allocates a new one.
     */
    public void cleanCache() {
        if (ConfigInfo.DEBUG) {
            Log.d(TAG, "cleanCache");
        }
        cacheCanvas = null;
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }

        System.gc();
    }

    public void updateZoomLevel() {
        zoomLevel = map.getZoomLevel();
    }

    public View.OnClickListener getZoomIn() {
        return (zoomIn);
    }

    public View.OnClickListener getZoomOut() {
        return (zoomOut);
    }

    private View.OnClickListener zoomIn= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            zoomIn();
        }
    };

    private View.OnClickListener zoomOut = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            zoomOutWithPostCorrection();
        }
    };

    /**
     * zoomLevel is snapshot before zooming, so checkZoomLevelChanged sees the change after the
     * animation. Zoom requests are ignored during a scale.
     */
    void zoomIn() {
        if (!isScaling && !scalingInProgress) {
            zoomLevel = map.getZoomLevel();
            try {
                map.zoomIn();
            } catch (OutOfMemoryError oome) {
                map.processOutOfTileMemoryError(oome);
            }
        }
    }

    /**
     * Zooms in, keeping the given screen point fixed, as on a double tap.
     */
    void zoomIn(int x, int y) {
        if (!isScaling && !scalingInProgress) {
            zoomLevel = map.getZoomLevel();
            try {
                map.zoomInFixing(x, y);
            } catch (OutOfMemoryError oome) {
                map.processOutOfTileMemoryError(oome);
            }
        }
    }

    /**
     * Zooms out only while above the minimum level, then raises the map back if the zoom went
     * below it.
     */
    void zoomOutWithPostCorrection() {
        if (!isScaling && !scalingInProgress) {
            int curMapZoomLevel = map.getZoomLevel();
            if (curMapZoomLevel > getMinZoomLevel()) {
                zoomLevel = map.getZoomLevel();
                try {
                    map.zoomOut();
                } catch (OutOfMemoryError oome) {
                    map.processOutOfTileMemoryError(oome);
                }
                if (map.getZoomLevel() < getMinZoomLevel()) {
                    map.setZoomLevel(getMinZoomLevel());
                }
            }
        }
    }

    /**
     * The two try blocks fail independently. The first covers what drawing and panning need, and
     * the second covers only pinch forwarding.
     */
    private void setup() {
        try {
            setupZoomHelperFields();
            // The private scroller is read on both paths, because checkForPanning needs it on
            // both.
            Field scrollerField = MapView.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            this.mapScroller = (Scroller) scrollerField.get(map);
            
            if (!isKindle) {
                Field gestureDetectorField = MapView.class.getDeclaredField("mGestureDetector");
                gestureDetectorField.setAccessible(true);
                Object mapGestureDetector = gestureDetectorField.get(map);
                // The gesture listener is found through the detector's own mListener field, and
                // its three methods are looked up on that concrete class.
                Field gestureListenerField = mapGestureDetector.getClass().getDeclaredField("mListener");
                gestureListenerField.setAccessible(true);
                this.mapGestureListener = gestureListenerField.get(mapGestureDetector);
                Class<? extends Object> mapGestureDetectorListenerClazz = this.mapGestureListener.getClass();
                
                onDownMethod = mapGestureDetectorListenerClazz
                        .getDeclaredMethod("onDown", new Class<?>[] { MotionEvent.class });
                
                onFlingMethod = mapGestureDetectorListenerClazz
                        .getDeclaredMethod("onFling", new Class<?>[] { MotionEvent.class, MotionEvent.class,
                                Float.TYPE, Float.TYPE });
                
                onScrollMethod = mapGestureDetectorListenerClazz
                        .getDeclaredMethod("onScroll", new Class<?>[] { MotionEvent.class, MotionEvent.class,
                                Float.TYPE, Float.TYPE });                
            }

        } catch (Exception e) {
            Log.e(TAG, "setup: minimum initialization failed",
                    e);
            // After this, draw returns without drawing.
            minimumInitFailed = true;
        }

        try {
            if (!isKindle) {                
                Field scaleGestureDetectorField = MapView.class.getDeclaredField("mScaleGestureDetector");
                scaleGestureDetectorField.setAccessible(true);
                Object mapScaleGestureDetectorOld = scaleGestureDetectorField.get(map);
 
                Field listenerField = mapScaleGestureDetectorOld.getClass().getDeclaredField("mListener");
                listenerField.setAccessible(true);
                // The map's scale listener is kept, so onScale, onScaleBegin and onScaleEnd can be
                // forwarded to it.
                mapScaleGestureListener = (ScaleGestureDetector.OnScaleGestureListener)listenerField.get(mapScaleGestureDetectorOld);
                
                Class<?> scaleGestureListenerClazz = ScaleGestureDetector.OnScaleGestureListener.class;
                Class<?> scaleGestureDetectorClazz = ScaleGestureDetector.class;
                
                // These methods are public interface methods, so getMethod finds them without
                // setAccessible.
                mapOnScaleMethod = scaleGestureListenerClazz.getMethod("onScale",
                        scaleGestureDetectorClazz);
    
                mapOnScaleBeginMethod = scaleGestureListenerClazz.getMethod("onScaleBegin",
                                        scaleGestureDetectorClazz);
    
                mapOnScaleEndMethod = scaleGestureListenerClazz.getMethod("onScaleEnd",
                                        scaleGestureDetectorClazz);
            }
        } catch (Exception e) {
            Log.e(TAG, "setup: can't access required member",
                    e);
            scaleInitFailed = true;
        }
    }

    /**
     * Reads the map's zoom helper and its last drawn scale and animation set. These are the
     * objects checkForScaling inspects. Must run again whenever the helper is replaced.
     */
    private void setupZoomHelperFields() throws SecurityException,
            NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException {
        if (!isKindle) {
            if (zoomHelperField == null) {
                zoomHelperField = MapView.class.getDeclaredField("mZoomHelper");
                zoomHelperField.setAccessible(true);
            }

            zoomHelper = zoomHelperField.get(map);
            Field lastDrawnScaleField = zoomHelperField.getType()
                    .getDeclaredField("mLastDrawnScale");
            lastDrawnScaleField.setAccessible(true);
            scaleTransformation = (Transformation) lastDrawnScaleField.get(zoomHelper);
            Field animField = zoomHelperField.getType().getDeclaredField(
                    "mAnimations");
            animField.setAccessible(true);
            animSet = (AnimationSet) animField.get(zoomHelper);
        }
    }
  
    /**
     * Builds a new zoom helper from the map and its controller and installs it in the map. Any
     * failure is only logged.
     */
    private void recreateZoomHelper() {
        try {
            Field mapControllerField = MapView.class.getDeclaredField("mController");
            mapControllerField.setAccessible(true);
            Constructor<? extends Object> zoomHelperContructor = zoomHelperField.getType().getDeclaredConstructor(
                    MapView.class, mapControllerField.getType());
            zoomHelperContructor.setAccessible(true);
            zoomHelper = zoomHelperContructor.newInstance(map, mapControllerField.get(map));
            zoomHelperField.set(map, zoomHelper);

            // Refreshes scaleTransformation and animSet so they point at the new helper's objects.
            setupZoomHelperFields();
        } catch (Exception e) {
            Log.e(TAG, "recreateZoomHelper: unable to reinit map's ZoomHelper", e);
        }
    }

    /**
     * Calls a reflected map method. Nothing happens on the isKindle path or when the method is
     * null. Errors are logged, except an out-of-memory error.
     */
    protected void invokeMethod(Method method, Object receiver, Object... args) {
        if (isKindle) {
            return;
        }

        if (method == null) {
            if (ConfigInfo.DEBUG) {
                Log.e(TAG, "invokeMethod: the method is *null*. Skipping...");
            }
            return;
        }
        try {
            method.invoke(receiver, args);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "invokeMethod: wrong parameter for the method", e);

        } catch (IllegalAccessException e) {
            Log.e(TAG, "invokeMethod: access denied to the method", e);

        } catch (InvocationTargetException e) {
            // The error is rethrown unwrapped, so callers such as onScaleBegin can catch it and
            // recover.
            if (e.getCause() instanceof OutOfMemoryError){
                throw (OutOfMemoryError)e.getCause();
            } else {
                Log.e(TAG, "invokeMethod: error while executing method", e);
            }
        }
    }

    /**
     * Smallest zoom level at which the view is covered by tiles.
     */
    private int getMinZoomLevel() {        
        if (minZoomLevel < 0) {
            // smallest zoom level at which the tiles cover the whole view
            int TILE_SIZE = 256;
            
            // Example: a 1080x1920 view gives 1080/256 = 4 in integer division, plus 1 = 5
            // columns, and 1920/256 = 7, plus 1 = 8 rows. log2 gives 3 for each, so the minimum is
            // 3.
            double cols = Math.ceil(map.getWidth() / TILE_SIZE) + 1;
            double rows = Math.ceil(map.getHeight() / TILE_SIZE) + 1;
            int cols_needed = (int) Math.ceil(Math.log(cols) / Math.log(2));
            int rows_needed = (int) Math.ceil(Math.log(rows) / Math.log(2));
            minZoomLevel = Math.max(cols_needed, rows_needed);
            
        }
        return minZoomLevel;        
    }

    /**
     * Only the first call between rebuilds posts a redraw. That redraw's checkCacheStatus then
     * rebuilds the cache.
     */
    public void invalidate() {
        if (!requiresCacheUpdate) {
            map.postInvalidate();
            requiresCacheUpdate = true;            
        }
    }

    public void removeAllOverlays() {
        overlays.clear();        
    }

    /**
     * The parameters are not used. The cache is always reallocated at the map's current size and a
     * rebuild is requested.
     */
    public void onSizeChanged(int w, int h) {
        cleanCache();
        setupDrawCache();
        invalidate();

        for (ManagableOverlay overlay : overlays) {
            overlay.onSizeChanged();
        }
    }

    @Override
    public void onDestroy() {
        cleanCache();

        removeAllOverlays();
        context = null;
        map = null;
        scaleGestureDetector = null;
        gestureDetector = null;
    }
    
    /**
     * Uses the current projection, so the result changes as the map pans.
     */
    protected void updateTopLeftPointPixels()
    {
        map.getProjection().toPixels(topLeftPoint, topLeftPixels);
    }

    /**
     * Created when this object is constructed, so posted runnables run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * context must be a WSIMapActivity, since it is cast to one to reach the map API.
     */
    private void enableGeoOverlays() {
        WSIMapAPI api = ((WSIMapActivity)context).getMapAPI();

        for(GeoOverlayManager overlayManager : api.getAvailableGeoOverlays()) {
            if(activeGeoOverlays.contains(overlayManager.getTypeId())) {
                overlayManager.turnOnOverlay();
            }
        }
    }
}
