/*
 * Robolectric tests of the rules the alarms rest on: next ring and trigger times, the overlap
 * check, when an early wake-up rings, snoozing by shaking, dismissing by scrolling, and the
 * version check for the radio app. Every expected time counts from the single reading in now, so
 * trigger times can be compared exactly. Alarms go through AlarmStorage and AlarmUtil, and results
 * are read from the shadow AlarmManager and from started activities.
 */
package com.weather.Weather.alarm;

import static com.weather.Weather.alarm.AlarmTestSupport.alarm;
import static com.weather.Weather.alarm.AlarmTestSupport.idle;
import static com.weather.Weather.alarm.AlarmTestSupport.installMilkMusic;
import static com.weather.Weather.alarm.AlarmTestSupport.scheduled;
import static com.weather.Weather.alarm.AlarmTestSupport.scheduledIntent;
import static com.weather.Weather.alarm.AlarmTestSupport.waitFor;
import static com.weather.Weather.alarm.model.AlarmItem.Day.FRIDAY;
import static com.weather.Weather.alarm.model.AlarmItem.Day.MONDAY;
import static com.weather.Weather.alarm.model.AlarmItem.Day.SATURDAY;
import static com.weather.Weather.alarm.model.AlarmItem.Day.SUNDAY;
import static com.weather.Weather.alarm.model.AlarmItem.Day.TUESDAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.widget.TextView;

import com.weather.Weather.alarm.model.AlarmItem;
import com.weather.Weather.alarm.model.AlarmStorage;
import com.weather.Weather.app.WeatherController;
import com.weather.commons.R;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;
import com.weather.standin.WeatherDataServer;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Rules that ringing, snoozing, overlapping and the Milk Music check rest on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmStorage storage = AlarmStorage.getInstance();
    /** The one reading of the clock that a test's alarms and expected times count from. */
    private final Calendar now = Calendar.getInstance();

    /** December 2026: the 14th is a Monday. */
    private static Calendar dec(int day, int hour, int minute) {
        final Calendar c = Calendar.getInstance();
        // clear() zeroes every field, seconds and milliseconds included, so results compare equal
        // with Calendar.equals.
        c.clear();
        c.set(2026, Calendar.DECEMBER, day, hour, minute);
        return c;
    }

    /** Days on the wall clock (a day over a daylight-saving change is not 24 hours), then minutes. */
    private long fromNow(int days, int minutes) {
        // A clone, so now stays the one reading that every expectation shares.
        final Calendar at = (Calendar) now.clone();
        at.add(Calendar.DAY_OF_MONTH, days);
        at.add(Calendar.MINUTE, minutes);
        // Alarms have minute precision, so the expected times drop seconds and milliseconds.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    /**
     * Keeps only the wall-clock hour and minute; for example, now 23:50 plus 20 minutes gives an
     * alarm at 0:10.
     */
    private AlarmItem.AlarmItemBuilder inMinutes(String id, int minutes) {
        final Calendar at = (Calendar) now.clone();
        at.add(Calendar.MINUTE, minutes);
        return alarm(id, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), true);
    }

    private AlarmScreenActivity ring(AlarmItem item) {
        // Saved as a new alarm (-1), then its JSON goes into the "AlarmItem" extra that the screen
        // reads.
        storage.saveAlarm(item, -1);
        return Robolectric.buildActivity(AlarmScreenActivity.class,
                new Intent(app, AlarmScreenActivity.class).putExtra("AlarmItem", item.toJsonString())).setup().get();
    }

    @Test
    public void nextRingFollowsTheDaysAndTheEarlyWakeUpComesBeforeIt() {
        // Rings Monday and Friday at 6:30, with a 15-minute early wake-up for rain.
        final AlarmItem monFri = alarm("a", 6, 30, true, MONDAY, FRIDAY).setEarlyWakeUpForRain(15).setIsRainEnabled(true).createAlarmItem();
        // From Monday 7:00, after that day's ring, the next ring is Friday 6:30; from Friday 6:30
        // itself it is the next Monday, so a ring exactly at the start time is not counted.
        assertEquals(dec(18, 6, 30), monFri.getNextRingTime(dec(14, 7, 0)));
        assertEquals(dec(21, 6, 30), monFri.getNextRingTime(dec(18, 6, 30)));
        // Asked at 6:00, the trigger is the 6:15 early wake-up; asked at 6:20, that time has
        // passed and the trigger is the ring.
        assertEquals(dec(18, 6, 15), monFri.getNextTriggerTime(dec(18, 6, 0)));
        assertEquals(dec(18, 6, 30), monFri.getNextTriggerTime(dec(18, 6, 20)));
        // With no days set, the alarm rings at the next 6:30, which from 7:00 is the following
        // day.
        assertEquals(dec(15, 6, 30), alarm("b", 6, 30, true).createAlarmItem().getNextRingTime(dec(14, 7, 0)));
    }

    @Test
    public void overlapNeedsTwoEnabledAlarmsWhoseSpansMeetOnACommonDay() {
        // Stored alarms: Monday 6:30, Saturday 23:55, and an alarm at Tuesday 8:00 that is off.
        storage.saveAlarm(alarm("mon", 6, 30, true, MONDAY).createAlarmItem(), -1);
        storage.saveAlarm(alarm("sat", 23, 55, true, SATURDAY).createAlarmItem(), -1);
        storage.saveAlarm(alarm("off", 8, 0, false, TUESDAY).createAlarmItem(), -1);
        assertTrue(AlarmUtil.isOverlapping(alarm("x", 6, 30, true, MONDAY, TUESDAY).createAlarmItem()));
        assertFalse(AlarmUtil.isOverlapping(alarm("x", 6, 30, true, TUESDAY).createAlarmItem()));
        // 6:40 with rain on reaches back to 6:25 and meets mon at 6:30; without setIsRainEnabled
        // it spans only 6:40, so no overlap.
        assertTrue(AlarmUtil.isOverlapping(alarm("x", 6, 40, true, MONDAY).setEarlyWakeUpForRain(15).setIsRainEnabled(true).createAlarmItem()));
        assertFalse(AlarmUtil.isOverlapping(alarm("x", 6, 40, true, MONDAY).setEarlyWakeUpForRain(15).createAlarmItem()));
        // Sunday 0:05 with snow on reaches back 15 minutes to Saturday 23:50, which meets sat at
        // 23:55, so spans cross midnight into the day before.
        assertTrue(AlarmUtil.isOverlapping(alarm("x", 0, 5, true, SUNDAY).setEarlyWakeUpForSnow(15).setIsSnowEnabled(true).createAlarmItem()));
        // The Tuesday 8:00 alarm is off, so the same time does not overlap.
        assertFalse(AlarmUtil.isOverlapping(alarm("x", 8, 0, true, TUESDAY).createAlarmItem()));
        // A candidate that is off never overlaps.
        assertFalse(AlarmUtil.isOverlapping(alarm("x", 6, 30, false, MONDAY).createAlarmItem()));
        // The alarm passed second is skipped, so an edited alarm does not clash with its own
        // stored copy.
        assertFalse(AlarmUtil.isOverlappingIgnore(alarm("mon", 6, 30, true, MONDAY).createAlarmItem(), storage.getAlarmWithId("mon")));
    }

    @Test
    public void earlyWakeUpRingsOnlyForTheWeatherItWatches() throws Exception {
        WeatherDataServer.startShared();
        final SavedLocation newYork = new SavedLocation("10001:4:US", 40.7128, -74.006, "New York, NY", null, -5);
        FollowMe.getInstance().setLocation(newYork);

        storage.saveAlarm(inMinutes("rain", 60).setEarlyWakeUpForRain(30).setIsRainEnabled(true).createAlarmItem(), -1);
        AlarmUtil.scheduleNextAlarm(app);
        // A ring in 60 minutes with a 30-minute rain wake-up makes the first trigger now+30.
        assertEquals(fromNow(0, 30), scheduled().triggerAtTime);
        scheduled().operation.send();
        // The early check starts no screen and leaves the ring at now+60 scheduled.
        waitFor(() -> scheduled().triggerAtTime == fromNow(0, 60));
        assertNull(shadowOf(app).getNextStartedActivity());

        // the early wake-up check, fired 10 minutes ago for a ring 20 minutes from now
        final AlarmItem snow = inMinutes("rain", 20).setEarlyWakeUpForSnow(30).setIsSnowEnabled(true).createAlarmItem();
        // Saved with "rain" as its second argument, in place of the alarm stored under that id.
        storage.saveAlarm(snow, "rain");
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("AlarmItem", snow.toJsonString())
                .putExtra(AlarmReceiver.EXTRA_REASON, AlarmItem.REASON_EARLY));
        // The early check for snow starts the ringing screen, with "snow" as the reason.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        final Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals("snow", ring.getStringExtra("early_wakeup_reason"));
        final AlarmScreenActivity screen = Robolectric.buildActivity(AlarmScreenActivity.class, ring).setup().get();
        assertEquals(app.getString(R.string.alarm_smart_message, "snow", 30),
                ((TextView) screen.findViewById(R.id.smart_message)).getText().toString());
        screen.finish();
        assertEquals(AlarmItem.REASON_EARLY, scheduledIntent().getStringExtra(AlarmReceiver.EXTRA_REASON));
        // Finishing the screen schedules the next early check: tomorrow's ring at now+20 minus 30
        // gives 1 day and -10 minutes.
        assertEquals(fromNow(1, -10), scheduled().triggerAtTime);
        // dismissed after the ring time: the next day's early wake-up is not skipped
        storage.saveAlarm(inMinutes("rain", -5).setEarlyWakeUpForSnow(30).setIsSnowEnabled(true).createAlarmItem(), "rain");
        AlarmUtil.scheduleSecondEarliestAlarm(app);
        // For a ring 5 minutes ago, tomorrow's early check is -5-30 = -35 minutes a day on, not
        // the ring after it.
        assertEquals(fromNow(1, -35), scheduled().triggerAtTime);
        // no weather for the alarm's location in time: the regular alarm is set
        FollowMe.getInstance().setLocation(new SavedLocation("99999:4:US", 10, 10, "Nowhere", null, 0));
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("AlarmItem", snow.toJsonString())
                .putExtra(AlarmReceiver.EXTRA_REASON, AlarmItem.REASON_EARLY));
        // No weather exists for this location; after 20 s of fake time the regular ring is set
        // from the stored alarm, tomorrow at -5 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(AlarmItem.REASON_ALARM, scheduledIntent().getStringExtra(AlarmReceiver.EXTRA_REASON));
        assertEquals(fromNow(1, -5), scheduled().triggerAtTime);
    }

    @Test
    public void shakeSnoozesLikeTheButton() {
        final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric has no sensors by default, so an accelerometer is added for the screen to
        // listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Rang a minute ago, so the screen is ringing for a current alarm.
        final AlarmItem item = inMinutes("wake", -1).createAlarmItem();
        final AlarmScreenActivity screen = ring(item);
        // A reading of 25 on x, with 9.8 on z, snoozes just as the button does.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {25f, 0f, 9.8f}).build());
        assertTrue(screen.isFinishing());
        assertEquals(AlarmItem.REASON_SNOOZE, scheduledIntent().getStringExtra(AlarmReceiver.EXTRA_REASON));
    }

    @Test
    public void scrollingTheSnoozeButtonAwayDismissesAndSetsTheNextAlarm() {
        final AlarmItem item = inMinutes("wake", -1).createAlarmItem();
        final AlarmScreenActivity screen = ring(item);
        idle();
        final CoordinatorLayout root = (CoordinatorLayout) screen.findViewById(R.id.alarm_screen);
        NestedScrollView scroll = null;
        // Finds the scroll view among the coordinator's children; if there are several, the last
        // one is kept.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof NestedScrollView) {
                scroll = (NestedScrollView) root.getChildAt(i);
            }
        }
        // Moves the view up by its own top offset and tells the coordinator, so its behaviours
        // react as they would to a scroll.
        scroll.setTranslationY(-scroll.getTop());
        root.dispatchDependentViewsChanged(scroll);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        assertEquals(AlarmItem.REASON_ALARM, scheduledIntent().getStringExtra(AlarmReceiver.EXTRA_REASON));
        // Dismissing schedules the item's own next ring with reason ALARM.
        assertEquals(item.getAlarmTime().getTimeInMillis(), scheduled().triggerAtTime);
        // nothing follows: no weather sound at 3 s, no second exit at the 20-minute timeout
        shadowOf(app).clearNextStartedActivities();
        // Twenty-one minutes of fake time runs past the 20-minute mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertNull(shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest());
        assertNull(shadowOf(app).getNextStartedActivity());
        // a screen started without an alarm leaves through Home to the main screen
        Robolectric.buildActivity(AlarmScreenActivity.class).setup().userLeaving();
        assertEquals(WeatherController.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void milkMusicNeedsAtLeastTheRequiredVersion() throws Exception {
        // The minor part is lower, so the check fails even though the last part is larger; version
        // parts compare in order.
        installMilkMusic("1.4.1800000000");
        assertFalse(new MilkMusicHelper(app, null).isUpdateMilkInstalled());
        installMilkMusic("1.5.1700013750");
        assertTrue(new MilkMusicHelper(app, null).isUpdateMilkInstalled());
        // A fourth part after an accepted version still passes, but a part that is not a number
        // fails.
        installMilkMusic("1.5.1700013750.1");
        assertTrue(new MilkMusicHelper(app, null).isUpdateMilkInstalled());
        installMilkMusic("1.5.x");
        assertFalse(new MilkMusicHelper(app, null).isUpdateMilkInstalled());
    }
}
