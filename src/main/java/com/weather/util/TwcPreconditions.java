package com.weather.util;

import android.os.Looper;

/**
 * Checks of how the app's code is called.
 */
public final class TwcPreconditions {

    private TwcPreconditions() {
    }

    /**
     * Throws IllegalStateException when called from a thread other than the main one.
     */
    public static void checkOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread, not " + Thread.currentThread().getName());
        }
    }
}
