/*
 * Holds one process-wide wake lock. lockOn creates it on first use and acquires it when not held;
 * lockOff releases it when held. Both are synchronized on the class, so calls from different
 * threads don't race on the shared field.
 */
package com.weather.commons.alarm;

import android.content.Context;
import android.os.PowerManager;

/** The wake lock that keeps the screen on from the alarm firing until the alarm screen pauses. */
public final class StaticWakeLock {
    private static PowerManager.WakeLock wakeLock;

    private StaticWakeLock() {
    }

    @SuppressWarnings("deprecation")
    public static synchronized void lockOn(Context context) {
        if (wakeLock == null) {
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and
            // ON_AFTER_RELEASE keeps it lit briefly after release.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "twc:alarm");
        }
        // The isHeld check makes repeated lockOn calls acquire only once, so a single lockOff
        // releases it.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static synchronized void lockOff() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
