/*
 * Helpers for the alarm tests, built on Robolectric: a preset alarm builder, reads of the next
 * alarm scheduled with the shadow AlarmManager, main-looper idling and polling, a synthetic tap on
 * a circular dial, and a fake radio package. Tests call these statically; the class holds no state
 * of its own, so any state lives in the Robolectric application they touch.
 */
package com.weather.Weather.alarm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.mdl.radio.RadioProvider;
import com.weather.Weather.alarm.model.AlarmItem;
import com.weather.Weather.alarm.model.AlarmType;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Builds alarms, plays the user's finger, and installs the Milk Music stand-in for the alarm tests. */
final class AlarmTestSupport {
    private AlarmTestSupport() {
    }

    /**
     * Only id, time, enabled flag and days vary; type, snooze on and volume 60 are fixed, and the
     * caller still has to call build.
     */
    static AlarmItem.AlarmItemBuilder alarm(String id, int hour, int minutes, boolean enabled, AlarmItem.Day... days) {
        return new AlarmItem.AlarmItemBuilder().setId(id).setHour(hour).setMinutes(minutes).setEnabled(enabled)
                .setDays(days).setAlarmType(AlarmType.THEME_WX_SOUND).setSnoozeEnabled(true).setAlarmVolume(60);
    }

    /**
     * Returns null when nothing is scheduled, so callers must first cause a scheduling.
     */
    static ShadowAlarmManager.ScheduledAlarm scheduled() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
    }

    static Intent scheduledIntent() {
        return shadowOf(scheduled().operation).getSavedIntent();
    }

    /**
     * Runs every task already posted to the main looper, so UI callbacks queued by background work
     * take effect.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with a 10 ms sleep and an idle each time, roughly five seconds, then
     * fails the test if the condition is still false.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A tap at a clock angle (degrees from 12 o'clock) on a dial, at 70% of its radius. */
    static void tapDial(View dial, double degrees) {
        final float r = Math.min(dial.getWidth(), dial.getHeight()) / 2f * 0.63f;
        // Sine gives the horizontal offset and cosine is subtracted because screen y grows
        // downward; at 90 degrees x is centre plus r and y is the centre, the 3 o'clock point.
        final float x = dial.getWidth() / 2f + (float) Math.sin(Math.toRadians(degrees)) * r;
        final float y = dial.getHeight() / 2f - (float) Math.cos(Math.toRadians(degrees)) * r;
        // Down and up at the same point with a 10 ms gap, so the dial sees a tap rather than a
        // drag.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void installMilkMusic(String versionName) throws Exception {
        // Registers the radio content provider first so the stations loaded next are reachable
        // through its authority.
        Robolectric.setupContentProvider(RadioProvider.class, RadioProvider.AUTHORITY);
        RadioProvider.load("{\"initialized\":true,\"stations\":["
                + "{\"id\":\"42\",\"name\":\"Top Hits\",\"tracks\":[{\"id\":\"t1\",\"title\":\"Sunrise\",\"artist\":\"The Early Birds\"}]},"
                + "{\"id\":\"7\",\"name\":\"Jazz\",\"tracks\":[{\"id\":\"t2\",\"title\":\"Blue Morning\",\"artist\":\"Miles Away\"}]}]}");
        RadioProvider.install(RuntimeEnvironment.getApplication());
        // A package record with the given version name and an enabled application, so package
        // manager lookups find the radio app installed.
        final PackageInfo info = new PackageInfo();
        info.packageName = "com.samsung.mdl.radio";
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
