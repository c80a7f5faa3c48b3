package com.weather.dal2;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The data layer's event bus. Events posted from any thread are delivered on the main thread.
 */
public final class DataAccessLayer {

    public static final Bus BUS = new Bus(ThreadEnforcer.ANY, "DataAccessLayer") {
        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> super.post(event));
            }
        }
    };

    private DataAccessLayer() {
    }
}
