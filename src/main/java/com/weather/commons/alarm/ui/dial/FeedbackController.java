/*
 * Gives the dial a short vibration on each step, but only between start and stop, and only when
 * the system haptic setting is on and the device has a vibrator. start checks these conditions
 * once and keeps the vibrator; stop drops it.
 */
package com.weather.commons.alarm.ui.dial;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

/** A short vibration on each dial step, while started and when the system's touch feedback is on. */
public class FeedbackController {
    private static final long VIBRATE_MS = 5;
    private final Context context;
    private Vibrator vibrator;

    public FeedbackController(Context context) {
        this.context = context;
    }

    public void start() {
        final Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The setting is read once per start, so a change takes effect on the next start; a
        // missing setting counts as off.
        final boolean enabled = Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
        vibrator = enabled && v != null && v.hasVibrator() ? v : null;
    }

    public void stop() {
        vibrator = null;
    }

    public void tryVibrate() {
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }
}
