/*
 * Checks the interactive map with two saved locations. It opens the activity centred on the
 * current location and draws the map into a bitmap. It then checks marker colours at each
 * location's projected pixel while it drives a drag, a tap, the zoom buttons and a two-finger
 * pinch through dispatchTouchEvent. Between steps, frames draws and advances the main looper so
 * animations and posted work move on. After destroy, the map has no overlays left.
 */
package com.weather.Weather.map.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.belronor.android.framework.ui.map.WSIMapView;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.dal2.locations.CurrentLocationChangeEvent;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.SavedLocation;
import com.weather.samsung.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * A fixed mdpi screen of 480x800 dp makes pixel sizes predictable, and native graphics make draw
 * produce real pixels for getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InteractiveMapActivityTest {
    /**
     * Expected marker colours, unselected and selected; assertShown accepts each channel within 19
     * of them.
     */
    private static final int MARKER = 0xFFD32F2F;
    private static final int SELECTED = 0xFF1565C0;

    private final SavedLocation atlanta = new SavedLocation("30303:4:US", 33.75, -84.39, "Atlanta, GA", null, -5);
    private final SavedLocation charlotte = new SavedLocation("28202:4:US", 35.23, -80.84, "Charlotte, NC", null, -5);
    private WSIMapView map;
    private Bitmap screen;

    @Test
    public void mapShowsSavedLocationsAndFollowsPanZoomPinchAndTap() {
        FixedLocations.getInstance().addLocation(atlanta);
        FixedLocations.getInstance().addLocation(charlotte);
        FlagshipApplication.getInstance().getLocationManager()
                .setCurrentLocation(charlotte, "test", CurrentLocationChangeEvent.Cause.CLICK_THRU);
        ActivityController<InteractiveMapActivity> activity = Robolectric.buildActivity(InteractiveMapActivity.class).setup();
        map = (WSIMapView) activity.get().findViewById(R.id.interactive_map_view);
        // One bitmap the size of the map is drawn into again on every frame.
        screen = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        int cx = map.getWidth() / 2;
        int cy = map.getHeight() / 2;

        frames(1);
        assertEquals(6, map.getZoomLevel());
        // The current location, Charlotte, sits at the centre at the starting zoom of 6.
        assertEquals(new Point(cx, cy), at(charlotte));
        assertShown(atlanta, MARKER);

        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, cx, cy);
        touch(t + 20, MotionEvent.ACTION_MOVE, cx + 50, cy + 25);
        touch(t + 40, MotionEvent.ACTION_MOVE, cx + 100, cy + 50);
        // A last move at the same point, 360 ms later, leaves the finger at rest before it lifts.
        touch(t + 400, MotionEvent.ACTION_MOVE, cx + 100, cy + 50);
        touch(t + 420, MotionEvent.ACTION_UP, cx + 100, cy + 50);
        frames(1);
        // The map moved by the full drag, 100 right and 50 down.
        assertEquals(new Point(cx + 100, cy + 50), at(charlotte));
        assertShown(charlotte, MARKER);

        Point a = at(atlanta);
        // A tap 2 pixels off Atlanta's marker still selects it.
        touch(t + 600, MotionEvent.ACTION_DOWN, a.x + 2, a.y - 2);
        touch(t + 630, MotionEvent.ACTION_UP, a.x + 2, a.y - 2);
        // Waits past the double-tap timeout, after which a lone tap counts as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        TextView name = (TextView) activity.get().findViewById(R.id.interactive_map_selected);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Atlanta, GA", name.getText().toString());
        frames(1);
        assertShown(atlanta, SELECTED);

        activity.get().findViewById(R.id.interactive_map_zoom_in).performClick();
        // Five frames give 500 ms of looper time for the zoom to finish.
        frames(5);
        assertEquals(7, map.getZoomLevel());
        assertShown(charlotte, MARKER);

        Point c = at(charlotte);
        t = SystemClock.uptimeMillis();
        // The half span grows from 150 to 300 around Charlotte, doubling the distance between the
        // fingers, which raises the zoom by one level.
        pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, 150);
        pinch(t + 20, MotionEvent.ACTION_MOVE, c, 200);
        pinch(t + 40, MotionEvent.ACTION_MOVE, c, 300);
        pinch(t + 60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, 300);
        frames(5);
        assertEquals(8, map.getZoomLevel());
        assertShown(charlotte, MARKER);

        activity.get().findViewById(R.id.interactive_map_zoom_out).performClick();
        frames(5);
        assertEquals(7, map.getZoomLevel());

        activity.pause().stop().destroy();
        assertTrue(map.getOverlays().isEmpty());
    }

    private Point at(SavedLocation location) {
        // Projects through the map's current projection, so the point follows every pan and zoom.
        return map.getProjection().toPixels(SavedLocationsOverlay.toGeoPoint(location), null);
    }

    private void assertShown(SavedLocation location, int color) {
        Point p = at(location);
        int pixel = screen.getPixel(p.x, p.y);
        assertTrue(location.getNickname() + " " + Integer.toHexString(pixel),
                Math.abs(Color.red(pixel) - Color.red(color)) < 20 && Math.abs(Color.green(pixel) - Color.green(color)) < 20
                        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 20);
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            map.draw(new Canvas(screen));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void touch(long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        map.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers above and below the focus, halfSpan away from it. */
    private void pinch(long time, int action, Point focus, int halfSpan) {
        // A second pointer must follow a primary ACTION_DOWN, so a pointer-down of index 1 first
        // sends finger 0 alone at the top.
        if (action == (MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT))) {
            touch(time, MotionEvent.ACTION_DOWN, focus.x, focus.y - halfSpan);
        }
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = focus.x;
            // Finger 0 goes above the focus and finger 1 below it, keeping the focus at their
            // midpoint.
            coords[i].y = focus.y + (i == 0 ? -halfSpan : halfSpan);
        }
        // Two pointers, no meta or button state, precision 1 on both axes, and zero for device,
        // edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(time, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        map.dispatchTouchEvent(event);
        event.recycle();
        // After pointer 1 lifts, finger 0 ends with ACTION_UP 10 ms later, where it last was.
        if (action == (MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT))) {
            touch(time + 10, MotionEvent.ACTION_UP, focus.x, focus.y - halfSpan);
        }
    }
}
