/*
 * Recognises pinches through the platform ScaleGestureDetector and also a tap with two fingers.
 * The listener is wrapped in a Tracker that forwards every scale callback and notes whether a
 * pinch began. onTouchEvent feeds the base detector first, then times the span from the second
 * finger down to a finger lifting.
 */
package com.belronor.android.framework.ui.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * A pinch detector that also reports a tap with two fingers: both down and up again within the tap
 * time, with no pinch in between.
 */
public class MultitouchGestureDetector extends ScaleGestureDetector {

    public interface OnMultitouchGestureListener extends ScaleGestureDetector.OnScaleGestureListener {
        void onDoubleFingerTap();
    }

    private final Tracker tracker;
    private long twoFingerDownTime = -1;

    public MultitouchGestureDetector(Context context, OnMultitouchGestureListener listener) {
        this(context, new Tracker(listener));
    }

    /**
     * Takes the Tracker as a parameter so the same instance goes to the super constructor and into
     * the field, which a reference to this could not do before super returns.
     */
    private MultitouchGestureDetector(Context context, Tracker tracker) {
        super(context, tracker);
        this.tracker = tracker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs before the switch, so a pinch begun by this same event has already set
        // tracker.scaled when the pointer-up check reads it.
        boolean handled = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    twoFingerDownTime = event.getEventTime();
                    tracker.scaled = false;
                } else {
                    twoFingerDownTime = -1;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Example: with a 300 ms timeout, two fingers down at 1000 and one lifted at 1200
                // give 200, a tap; lifted at 1400, none.
                if (twoFingerDownTime >= 0 && !tracker.scaled
                        && event.getEventTime() - twoFingerDownTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    tracker.listener.onDoubleFingerTap();
                }
                twoFingerDownTime = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                twoFingerDownTime = -1;
                break;
        }
        return handled;
    }

    /** Passes the pinch on and notes whether one began. */
    private static class Tracker implements ScaleGestureDetector.OnScaleGestureListener {
        final OnMultitouchGestureListener listener;
        boolean scaled;

        Tracker(OnMultitouchGestureListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            boolean began = listener.onScaleBegin(detector);
            // Stays true until the next two-finger down clears it, so a pinch anywhere in the
            // gesture rules out the tap.
            scaled |= began;
            return began;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return listener.onScale(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            listener.onScaleEnd(detector);
        }
    }
}
