/*
 * End-to-end Robolectric tests of the alarm feature. Alarms are saved through the AlarmStorage
 * singleton and screens are driven through real views, clicks and touch events. Results are read
 * back from storage, toasts, dialogs, started activities and the shadow AlarmManager, using
 * AlarmTestSupport helpers. Weather and video data come from a WeatherDataServer started in the
 * test, and the followed location comes from FollowMe. settle and idle let main-looper work posted
 * by a step run before anything is checked.
 */
package com.weather.Weather.alarm;

import static com.weather.Weather.alarm.AlarmTestSupport.alarm;
import static com.weather.Weather.alarm.AlarmTestSupport.idle;
import static com.weather.Weather.alarm.AlarmTestSupport.installMilkMusic;
import static com.weather.Weather.alarm.AlarmTestSupport.scheduled;
import static com.weather.Weather.alarm.AlarmTestSupport.scheduledIntent;
import static com.weather.Weather.alarm.AlarmTestSupport.tapDial;
import static com.weather.Weather.alarm.AlarmTestSupport.waitFor;
import static com.weather.Weather.alarm.model.AlarmItem.Day.FRIDAY;
import static com.weather.Weather.alarm.model.AlarmItem.Day.MONDAY;
import static com.weather.Weather.alarm.model.AlarmItem.Day.TUESDAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.samsung.mdl.radio.RadioProvider;
import com.weather.Weather.alarm.model.AlarmItem;
import com.weather.Weather.alarm.model.AlarmStorage;
import com.weather.Weather.alarm.model.AlarmType;
import com.weather.Weather.app.WeatherController;
import com.weather.commons.R;
import com.weather.commons.audio.AudioFocusAwarePlayer;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;
import com.weather.standin.WeatherDataServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same store the screens read, so saving here is what a list shows after a reload.
     */
    private final AlarmStorage storage = AlarmStorage.getInstance();

    /**
     * root must be an Activity or a View, and id must name a TextView; anything else fails the
     * cast.
     */
    private static String text(Object root, int id) {
        final View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void settle() {
        // Runs main-looper tasks due in the next 500 ms of fake time, which covers the list
        // updates and dialogs that the clicks below post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Drags from 5 px inside the right edge to x=0 in ten moves 16 ms apart, each 10% of the width
     * further left, and lifts at 176 ms; for example, a width of 1000 gives x = 900, 800, … 0.
     */
    private void swipeLeft(RecyclerView list, int position) {
        final View row = list.getChildAt(position);
        final float y = row.getTop() + row.getHeight() / 2f;
        final long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, list.getWidth() * (1 - i / 10f), y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 0, y, 0));
        // The removal and the undo row only appear once the posted work has run.
        settle();
    }

    @Test
    public void listShowsAlarmsAndRefusesAnOverlappingSwitchOn() {
        // setup takes the activity through create, start and resume, so the list is built before
        // the first check.
        final ActivityController<AlarmListActivity> controller = Robolectric.buildActivity(AlarmListActivity.class).setup();
        final AlarmListActivity activity = controller.get();
        // Nothing is stored yet, so the empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_alarm_view).getVisibility());

        storage.saveAlarm(alarm("a", 6, 30, true, MONDAY).createAlarmItem(), -1);
        storage.saveAlarm(alarm("b", 6, 30, false, MONDAY, FRIDAY).createAlarmItem(), -1);
        // Pausing and resuming reloads the list, which picks up the two alarms saved while it was
        // showing.
        controller.pause().resume();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.empty_alarm_view).getVisibility());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.alarm_list_holder);
        // Row 1 holds b, which is off and rings Monday and Friday at 6:30.
        final View second = list.getChildAt(1);
        assertTrue(text(second, R.id.alarm_time).contains("6:30"));
        // b sets no type, and its row reads "Weather sounds".
        assertEquals("Weather sounds", text(second, R.id.alarm_type_name));
        assertTrue(second.findViewById(R.id.alarm_friday).isSelected());
        assertFalse(second.findViewById(R.id.alarm_tuesday).isSelected());

        // b shares Monday 6:30 with a, which is on, so switching b on is refused with the conflict
        // toast and b stays off.
        second.findViewById(R.id.alarm_toggle_button).performClick();
        assertEquals(activity.getString(R.string.alarm_conflict_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(storage.getAlarmWithId("b").isEnabled());

        // Once a is switched off, b no longer overlaps anything and can be switched on.
        list.getChildAt(0).findViewById(R.id.alarm_toggle_button).performClick();
        second.findViewById(R.id.alarm_toggle_button).performClick();
        assertFalse(storage.getAlarmWithId("a").isEnabled());
        assertTrue(storage.getAlarmWithId("b").isEnabled());
    }

    @Test
    public void swipedAlarmGoesAndUndoBringsItBack() {
        storage.saveAlarm(alarm("a", 6, 30, true, MONDAY).createAlarmItem(), -1);
        storage.saveAlarm(alarm("b", 7, 30, true, MONDAY).createAlarmItem(), -1);
        final AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        settle();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.alarm_list_holder);

        // The swipe removes a from storage at once and turns its row into an undo bar.
        swipeLeft(list, 0);
        assertNull(storage.getAlarmWithId("a"));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.undo).getVisibility());
        // Undo puts a back at the head of the stored list.
        list.getChildAt(0).findViewById(R.id.undo_button).performClick();
        assertEquals("a", storage.getAlarmList().get(0).getUniqueId());

        settle();
        swipeLeft(list, 0);
        // Four seconds without undo leave a single row, with only b stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("b", storage.getAlarmList().get(0).getUniqueId());
    }

    @Test
    public void newAlarmIsSavedAndScheduled() {
        final AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        // Opens the screen for a new alarm.
        activity.findViewById(R.id.my_alarm_button).performClick();
        settle();
        final View dial = activity.findViewById(R.id.alarm_time_picker);
        // Two taps at 180 degrees on the time dial; the checks below expect 6:30 from them.
        tapDial(dial, 180);
        tapDial(dial, 180);
        // One click on Saturday; the saved alarm then has six days.
        activity.findViewById(R.id.alarm_saturday).performClick();
        activity.findViewById(R.id.smart_rain_settings).performClick();
        settle();
        final Dialog minutes = ShadowDialog.getLatestDialog();
        // A tap at 90 degrees on the minute picker; the title then reads 15 minutes.
        tapDial(minutes.findViewById(R.id.minute_picker), 90);
        minutes.findViewById(R.id.positive_text_view).performClick();
        assertEquals(activity.getString(R.string.smart_wake_up_rain_title, 15), text(activity, R.id.smart_wake_up_rain_title));

        activity.findViewById(R.id.btn_done).performClick();
        settle();
        final AlarmItem saved = storage.getAlarmList().get(0);
        assertEquals(6, saved.getHour());
        assertEquals(30, saved.getMinutes());
        assertEquals(6, saved.getDays().length);
        assertTrue(saved.isEarlyWakeUpForRainEnabled());
        // For example, with a ring at 6:30 and a 15-minute wake-up: at 6:00 the 6:15 wake-up is
        // scheduled, but at 6:20 the ring itself is.
        final long ring = saved.getAlarmTime().getTimeInMillis();
        // the early wake-up, unless its time has already passed before this ring
        assertEquals(ring - 15 * 60000 > System.currentTimeMillis() ? ring - 15 * 60000 : ring, scheduled().triggerAtTime);
        // Saving shows a toast starting "Alarm set for".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.alarm_list_holder);
        assertEquals(1, list.getAdapter().getItemCount());

        // an alarm no longer stored opens as a new one, which done saves
        storage.removeItem(saved);
        // Tapping the row opens the edit screen for an alarm that is no longer stored.
        list.getChildAt(0).findViewById(R.id.alarm_item).performClick();
        settle();
        activity.findViewById(R.id.btn_done).performClick();
        // The alarm saved from the reopened screen has hour 7, not the 6 that was removed.
        assertEquals(7, storage.getAlarmList().get(0).getHour());
    }

    @Test
    public void scheduledAlarmRingsWithTheWeatherAndSnoozes() throws Exception {
        // Serves the weather and video data that the screens fetch; startShared returns the
        // directory the server reads files from.
        WeatherDataServer.startShared();
        // The followed location whose weather the ringing screen shows.
        FollowMe.getInstance().setLocation(new SavedLocation("10001:4:US", 40.7128, -74.006, "New York, NY", null, -5));
        storage.saveAlarm(alarm("wake", 6, 30, true).setVibrateEnabled(true).createAlarmItem(), -1);
        AlarmUtil.scheduleNextAlarm(app);
        // Fires the scheduled PendingIntent as the system would at trigger time.
        scheduled().operation.send();
        // Lets the receiver's work run, and that work starts the ringing screen.
        idle();
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmScreenActivity.class.getName(), started.getComponent().getClassName());

        final AlarmScreenActivity screen = Robolectric.buildActivity(AlarmScreenActivity.class, started).setup().get();
        // The weather arrives asynchronously, so the test waits for the location name before
        // reading the temperature and phrase.
        waitFor(() -> "New York, NY".equals(text(screen, R.id.current_location)));
        assertEquals("29", text(screen, R.id.current_temp));
        // Both values come from the data the local server returns for this location.
        assertEquals("LIGHT SNOW", text(screen, R.id.phrase));

        screen.findViewById(R.id.snooze_image).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(AlarmItem.REASON_SNOOZE, scheduledIntent().getStringExtra(AlarmReceiver.EXTRA_REASON));
        // Snooze finishes the screen and schedules a SNOOZE intent about SNOOZE_MINUTES ahead; the
        // value is rounded to whole minutes to absorb the milliseconds the test itself takes.
        assertEquals(AlarmItem.SNOOZE_MINUTES, Math.round((scheduled().triggerAtTime - System.currentTimeMillis()) / 60000.0));
        // Leaving through snooze opens the main screen.
        assertEquals(WeatherController.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoAlarmPlaysTheLocalForecastVideoElseTheWeatherSound() throws Exception {
        // Writes a list of one video into the server's directory, under the file name that the
        // first location in the loop is expected to find.
        Files.write(new File(WeatherDataServer.startShared(), "video/pl-dma-524.json").toPath(),
                "{\"videos\": [{\"id\": \"d1\", \"title\": \"Today\", \"url\": \"video/d1.mp4\", \"link\": \"/v/d1\"}]}".getBytes());
        final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A FORECAST_ON_DEMAND alarm as JSON, the form the screen reads from its "AlarmItem"
        // extra.
        final String video = alarm("v", 6, 30, true).setAlarmType(AlarmType.FORECAST_ON_DEMAND).createAlarmItem().toJsonString();
        for (String zip : new String[] {"30339", "10001"}) {
            FollowMe.getInstance().setLocation(new SavedLocation(zip + ":4:US", 40, -80, zip, null, -5));
            // Each pass sets the location, builds a new screen and takes the first child of the
            // fragment container, which is where the video view appears.
            final ViewGroup frame = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(AlarmScreenActivity.class,
                    new Intent(app, AlarmScreenActivity.class).putExtra("AlarmItem", video)).setup().get()
                    .findViewById(R.id.alarm_fragment_container)).getChildAt(0);
            // Waits for whichever path the screen takes: a video view, or a request for audio
            // focus.
            waitFor(() -> frame.getChildCount() > 0 || shadowOf(audio).getLastAudioFocusRequest() != null);
            if (zip.equals("30339")) {
                assertTrue(shadowOf((VideoView) frame.getChildAt(0)).getVideoURIString().endsWith("/video/d1.mp4"));
                assertTrue(((VideoView) frame.getChildAt(0)).isPlaying());
                // With a video playing, no audio focus has been requested, so no sound plays
                // alongside it.
                assertNull(shadowOf(audio).getLastAudioFocusRequest());
            } else { // pl-dma-501 is unknown to the server
                assertEquals(0, frame.getChildCount());
                // Without a video the frame stays empty and the fallback sound requests audio
                // focus through an AudioFocusAwarePlayer; the first pass asserted that no earlier
                // request exists.
                assertTrue(shadowOf(audio).getLastAudioFocusRequest().listener instanceof AudioFocusAwarePlayer);
            }
        }
    }

    @Test
    public void snoozeSurvivesAReschedule() {
        storage.saveAlarm(alarm("wake", 6, 30, true).createAlarmItem(), -1);
        // Rings the stored alarm and snoozes it at once.
        Robolectric.buildActivity(AlarmScreenActivity.class, new Intent(app, AlarmScreenActivity.class)
                .putExtra("AlarmItem", storage.getAlarmWithId("wake").toJsonString())).setup().get()
                .findViewById(R.id.snooze_image).performClick();
        // A reschedule after the snooze must leave two alarms pending, a SNOOZE and an ALARM one.
        AlarmUtil.scheduleNextAlarm(app);
        // Keyed by the reason extra, so the test can read the trigger time of each reason
        // separately.
        final Map<String, Long> at = new HashMap<>();
        final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager).getScheduledAlarms()) {
            at.put(shadowOf(a.operation).getSavedIntent().getStringExtra(AlarmReceiver.EXTRA_REASON), a.triggerAtTime);
        }
        assertEquals(AlarmItem.SNOOZE_MINUTES, Math.round((at.get(AlarmItem.REASON_SNOOZE) - System.currentTimeMillis()) / 60000.0));
        // The regular ring stays at the alarm's own next time.
        assertEquals(storage.getAlarmWithId("wake").getAlarmTime().getTimeInMillis(), (long) at.get(AlarmItem.REASON_ALARM));
    }

    @Test
    public void bootSetsTheNextAlarmAgain() {
        storage.saveAlarm(alarm("wake", 6, 30, true, TUESDAY).createAlarmItem(), -1);
        // The boot broadcast the receiver reacts to by setting the next ring again; the system
        // drops pending alarms on reboot.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(storage.getAlarmWithId("wake").getAlarmTime().getTimeInMillis(), scheduled().triggerAtTime);
    }

    @Test
    public void milkMusicStationIsPickedAndPlaysOnTheAlarmScreen() throws Exception {
        // Installs the radio app at a version that the version-check test accepts.
        installMilkMusic("1.5.1700013750");
        final AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        activity.findViewById(R.id.my_alarm_button).performClick();
        settle();
        // Choosing this type opens a dialog of stations; item 1 is "Jazz", and the test picks it.
        activity.findViewById(R.id.alarm_type_milk_music).performClick();
        final AlertDialog stations = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Jazz", stations.getListView().getAdapter().getItem(1));
        shadowOf(stations).clickOnItem(1);
        activity.findViewById(R.id.btn_done).performClick();
        final AlarmItem saved = storage.getAlarmList().get(0);
        assertEquals(AlarmType.MILK_MUSIC, saved.getAlarmType());
        // The station id that the provider lists for "Jazz" is the one saved.
        assertEquals("7", saved.getMilkMusicStationId());

        final ActivityController<AlarmScreenActivity> ringing = Robolectric.buildActivity(AlarmScreenActivity.class,
                new Intent(app, AlarmScreenActivity.class).putExtra("AlarmItem", saved.toJsonString())).setup();
        final AlarmScreenActivity screen = ringing.get();
        settle();
        // The station, song and artist names come from the provider's metadata, and playback has
        // started.
        assertEquals("Jazz", text(screen, R.id.milk_radio_name));
        assertEquals("Blue Morning", text(screen, R.id.milk_radio_song_name));
        assertEquals("Miles Away", text(screen, R.id.milk_radio_artist_name));
        assertTrue(RadioProvider.isPlaying());
        // neither the settings screen nor the ended alarm screen still watches the station's metadata
        ringing.destroy();
        // An empty list of observers on METADATA_URI after destroy shows that each screen which
        // registered, the settings one included, has unregistered.
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(RadioProvider.METADATA_URI).isEmpty());
    }
}
