// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): the map's pinch and zoom
// animation state. Field names are those OverlayController reads by reflection.
package com.google.android.maps;

import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

class ZoomHelper {
    static final long DURATION = 250;

    private final MapView mMapView;
    /** Scale applied to the map drawn before the zoom, during a pinch and the zoom animation. */
    private final Transformation mLastDrawnScale = new Transformation();
    /** Holds the one running zoom animation; reused so readers keep a valid reference. */
    private final AnimationSet mAnimations = new AnimationSet(false);
    private MercatorProjection mFrom;
    private boolean mAnimating;
    private float mScale = 1f;
    private float mFocusX;
    private float mFocusY;

    ZoomHelper(MapView mapView) {
        mMapView = mapView;
    }

    void beginScale(float focusX, float focusY) {
        mAnimating = false;
        mFrom = mMapView.projection();
        mScale = 1f;
        mFocusX = focusX;
        mFocusY = focusY;
    }

    void scale(float factor) {
        mScale *= factor;
        mLastDrawnScale.getMatrix().setScale(mScale, mScale, mFocusX, mFocusY);
    }

    /** Settles on the whole level nearest the pinched scale. */
    void endScale() {
        int delta = Math.round((float) (Math.log(mScale) / Math.log(2)));
        mMapView.zoomBy(delta, mFocusX, mFocusY, mScale);
    }

    void animate(MercatorProjection from, float fromScale, float toScale, float pivotX, float pivotY) {
        mFrom = from;
        mAnimations.getAnimations().clear();
        ScaleAnimation scale = new ScaleAnimation(fromScale, toScale, fromScale, toScale, pivotX, pivotY);
        scale.setDuration(DURATION);
        mAnimations.addAnimation(scale);
        mAnimations.initialize(mMapView.getWidth(), mMapView.getHeight(), mMapView.getWidth(), mMapView.getHeight());
        mAnimations.start();
        mAnimating = true;
    }

    /** Advances the animation; returns the state to draw under the scale, or null when none. */
    MercatorProjection step(long time) {
        if (mAnimating) {
            mAnimations.getTransformation(time, mLastDrawnScale);
            if (mAnimations.hasEnded()) {
                mAnimating = false;
                mFrom = null;
                mLastDrawnScale.clear();
            } else {
                mMapView.invalidate();
            }
        }
        return mFrom;
    }

    android.graphics.Matrix matrix() {
        return mLastDrawnScale.getMatrix();
    }
}
