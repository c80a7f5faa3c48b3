/*
 * Robolectric tests of OverlayController hosted on a WSIMapView laid out at 960x1600. Touches are
 * dispatched to the map and draws go to a bitmap canvas. Each Layer appends "name:event" to the
 * shared log, so a test checks which calls the controller made to its layers, and in what order
 * and how many. Panning with the cache, the order in which taps are routed and the floor on
 * zooming out are covered.
 */
package com.belronor.android.framework.ui.overlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.belronor.android.framework.ui.map.WSIMapView;
import com.belronor.android.framework.ui.utils.MapRect;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayControllerTest {
    /**
     * Shared by every Layer in a test; JUnit builds a new test object for each test, so the log
     * starts empty.
     */
    private final List<String> log = new ArrayList<>();
    private WSIMapView map;
    private OverlayController controller;
    private Canvas canvas;

    @Before
    public void setUp() {
        map = new WSIMapView(RuntimeEnvironment.getApplication(), null);
        // Gives the map the size that the projection and the zoom test's tile count work from.
        map.layout(0, 0, 960, 1600);
        controller = new OverlayController(RuntimeEnvironment.getApplication(), map);
        // Adding the controller to the map's overlays is what lets map.draw reach the layers.
        map.getOverlays().add(controller);
        canvas = new Canvas(Bitmap.createBitmap(960, 1600, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void panRebuildsTheCacheOnceWhenTheFingerLifts() {
        map.setZoomLevel(5);
        controller.addOverlay(new Layer("a", false, false));
        // The first draw fills the cache and logs the one expected "a:draw"; (0,0) is then taken
        // in pixels to measure the pan against.
        map.draw(canvas);
        Point before = map.getProjection().toPixels(new GeoPoint(0, 0), null);

        long t = SystemClock.uptimeMillis();
        // The finger moves from (500,800) to (300,700), so the map should shift by -200 in x and
        // -100 in y.
        touch(t, MotionEvent.ACTION_DOWN, 500, 800);
        touch(t + 20, MotionEvent.ACTION_MOVE, 400, 750);
        touch(t + 40, MotionEvent.ACTION_MOVE, 300, 700);
        // A draw in the middle of the pan logs nothing new: the cached image is moved, not
        // rebuilt.
        map.draw(canvas);
        assertEquals(Arrays.asList("a:draw"), log);
        Point after = map.getProjection().toPixels(new GeoPoint(0, 0), null);
        assertEquals(-200, after.x - before.x);
        assertEquals(-100, after.y - before.y);

        // A still move after a pause, then the lift; across the next two draws exactly one more
        // draw reaches the layer.
        touch(t + 400, MotionEvent.ACTION_MOVE, 300, 700);
        touch(t + 420, MotionEvent.ACTION_UP, 300, 700);
        map.draw(canvas);
        map.draw(canvas);
        assertEquals(Arrays.asList("a:draw", "a:draw"), log);
    }

    @Test
    public void tapsGoToTheLastAddedOverlayFirstThenToTheAreaAroundTheTouch() {
        // Layer a accepts taps on an area and b accepts nothing yet; b is added last, so it is
        // asked first.
        Layer first = new Layer("a", false, true);
        Layer second = new Layer("b", false, false);
        controller.addOverlay(first);
        controller.addOverlay(second);
        tap(480, 800);
        // Neither layer takes the point tap (b, then a), so the area around the touch is offered
        // to b, then to a.
        assertEquals(Arrays.asList("b:point", "a:point", "b:area", "a:area"), log);

        log.clear();
        // Once b takes the point tap, no other layer and no area is asked.
        second.takesPoint = true;
        tap(480, 800);
        assertEquals(Arrays.asList("b:point"), log);
    }

    @Test
    public void zoomOutStopsAtTheLevelWhereTilesCoverTheView() {
        // 960x1600 needs 4x7 tiles: 2^3 per side, so level 3 is the minimum.
        controller.addOverlay(new Layer("a", false, false));
        // Starts one level above the floor; the draw then the clear leave only the calls that the
        // zoom causes.
        map.setZoomLevel(4);
        map.draw(canvas);
        log.clear();

        controller.getZoomOut().onClick(map);
        runZoomAnimation();
        assertEquals(3, map.getZoomLevel());
        // One step out lands on the floor, and the SCALE layer hears about the zoom change before
        // it is redrawn.
        assertEquals(Arrays.asList("a:zoom", "a:draw"), log);

        controller.getZoomOut().onClick(map);
        runZoomAnimation();
        assertEquals(3, map.getZoomLevel());
        // A second step out at the floor changes neither the level nor the log.
        assertEquals(2, log.size());
    }

    /**
     * Six frames 100 ms apart draw the map and let the work posted on the main looper run, 600 ms
     * of fake time in all.
     */
    private void runZoomAnimation() {
        for (int i = 0; i < 6; i++) {
            map.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, x, y);
        touch(t + 30, MotionEvent.ACTION_UP, x, y);
        // Waits past the double-tap timeout so the touch counts as a single tap, not the first
        // half of a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
    }

    private void touch(long time, int action, float x, float y) {
        // The down time and the event time are the same; x and y are view pixels, and metaState is
        // 0.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        map.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A SCALE layer that logs what the controller asks of it. */
    private class Layer implements ManagableOverlay {
        final String name;
        /**
         * Not final: the routing test switches it on halfway.
         */
        boolean takesPoint;
        final boolean takesArea;

        Layer(String name, boolean takesPoint, boolean takesArea) {
            this.name = name;
            this.takesPoint = takesPoint;
            this.takesArea = takesArea;
        }

        @Override
        public boolean requiresRedraw() {
            // Never asks for a redraw, so every logged draw is one the controller chose to make.
            return false;
        }

        @Override
        public ZoomReaction getActionOnZoom() {
            return ZoomReaction.SCALE;
        }

        @Override
        public void draw(Canvas canvas, WSIMapView map, Matrix matrix, GeoPoint topLeft, GeoPoint bottomRight) {
            log.add(name + ":draw");
        }

        @Override
        public void onZoomLevelChanged(WSIMapView map) {
            log.add(name + ":zoom");
        }

        @Override
        public void onMapScale() {
        }

        @Override
        public boolean onTap(GeoPoint point, MapView map) {
            log.add(name + ":point");
            return takesPoint;
        }

        @Override
        public boolean onTap(MapRect touchBounds, MapView map) {
            log.add(name + ":area");
            return takesArea;
        }

        @Override
        public void onSizeChanged() {
        }
    }
}
