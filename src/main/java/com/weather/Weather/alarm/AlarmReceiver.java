package com.weather.Weather.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Subscribe;
import com.weather.Weather.alarm.model.AlarmItem;
import com.weather.Weather.alarm.model.AlarmStorage;
import com.weather.commons.alarm.EarlyWakeupType;
import com.weather.commons.alarm.StaticWakeLock;
import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.locations.LocationManager;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.locations.CurrentLocationChangeEvent;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.weatherconnections.RequestManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the system alarm set by AlarmItem.schedule fires. Rings the alarm on AlarmScreenActivity;
 * an early wake-up check fetches the weather and rings only when it rains or snows now, else waits for the
 * regular time.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String EXTRA_REASON = "alarm_reason";

    @Override
    public void onReceive(Context context, Intent intent) {
        final AlarmItem fired = AlarmUtil.deserializeFromJson(intent.getStringExtra("AlarmItem"));
        final String reason = intent.getStringExtra(EXTRA_REASON);
        // The stored alarm decides, so list changes since scheduling count; a snooze rings as it was.
        final AlarmItem item = AlarmItem.REASON_SNOOZE.equals(reason) ? fired
                : AlarmStorage.getInstance().getAlarmWithId(fired.getUniqueId());
        if (item == null || !item.isEnabled()) {
            AlarmUtil.scheduleNextAlarm(context);
            return;
        }
        final Intent screen = new Intent(context, AlarmScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (AlarmItem.REASON_EARLY.equals(reason)) {
            final SavedLocation location = alarmLocation();
            if (location == null) {
                item.schedule(context, AlarmItem.REASON_ALARM);
            } else {
                new EarlyCheck(context, item, screen, location, goAsync()).start();
            }
            return;
        }
        ring(context, item, screen);
    }

    private static void ring(Context context, AlarmItem item, Intent screen) {
        StaticWakeLock.lockOn(context);
        context.startActivity(screen.putExtra("AlarmItem", item.toJsonString()));
    }

    /** The location the alarm screen shows: the follow-me location, else the first saved one. */
    static SavedLocation alarmLocation() {
        SavedLocation location = FollowMe.getInstance().getLocation();
        if (location == null) {
            final List<SavedLocation> locations = FixedLocations.getInstance().viewLocations();
            location = locations.isEmpty() ? null : locations.get(0);
        }
        return location;
    }

    /**
     * The early wake-up check: makes the alarm's location current, as the alarm screen does, and fetches its
     * weather, since a fresh process holds none. It rings early only when it rains or snows there now; else, or
     * with no answer within WAIT_MILLIS, the regular alarm is set.
     */
    private static final class EarlyCheck implements Runnable {
        private static final long WAIT_MILLIS = TimeUnit.SECONDS.toMillis(20);
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Context context;
        private final AlarmItem item;
        private final Intent screen;
        private final SavedLocation location;
        private final PendingResult result;

        EarlyCheck(Context context, AlarmItem item, Intent screen, SavedLocation location, PendingResult result) {
            this.context = context;
            this.item = item;
            this.screen = screen;
            this.location = location;
            this.result = result;
        }

        void start() {
            DataAccessLayer.BUS.register(this);
            handler.postDelayed(this, WAIT_MILLIS);
            LocationManager.getLocationManager().setCurrentLocation(location, "AlarmReceiver", CurrentLocationChangeEvent.Cause.APP_RESTORE);
            RequestManager.getInstance().doForcedRefresh();
        }

        @Subscribe
        public void onCurrentWeather(CurrentWeatherFacade weather) {
            if (!location.equals(weather.getSavedLocation())) {
                return;
            }
            done();
            final EarlyWakeupType type = EarlyWakeupType.fromSkyCode(weather.getSkyCode());
            if (type == EarlyWakeupType.RAIN && item.isEarlyWakeUpForRainEnabled()
                    || type == EarlyWakeupType.SNOW && item.isEarlyWakeUpForSnowEnabled()) {
                item.setActivatedEarly(true);
                ring(context, item, screen.putExtra("early_wakeup_reason", type.getType()));
            } else {
                item.schedule(context, AlarmItem.REASON_ALARM);
            }
        }

        /** No answer in time. */
        @Override
        public void run() {
            done();
            item.schedule(context, AlarmItem.REASON_ALARM);
        }

        private void done() {
            handler.removeCallbacks(this);
            DataAccessLayer.BUS.unregister(this);
            result.finish();
        }
    }
}
