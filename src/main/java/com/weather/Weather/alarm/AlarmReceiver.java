package com.weather.Weather.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weather.Weather.alarm.model.AlarmItem;
import com.weather.Weather.alarm.model.AlarmStorage;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.commons.alarm.EarlyWakeupType;
import com.weather.commons.alarm.StaticWakeLock;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;

import java.util.List;

/**
 * What the system alarm set by AlarmItem.schedule fires. Rings the alarm on AlarmScreenActivity;
 * an early wake-up check rings only when it rains or snows now, else waits for the regular time.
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
            final EarlyWakeupType type = EarlyWakeupType.fromSkyCode(currentSkyCode());
            if (!(type == EarlyWakeupType.RAIN && item.isEarlyWakeUpForRainEnabled()
                    || type == EarlyWakeupType.SNOW && item.isEarlyWakeUpForSnowEnabled())) {
                item.schedule(context, AlarmItem.REASON_ALARM);
                return;
            }
            item.setActivatedEarly(true);
            screen.putExtra("early_wakeup_reason", type.getType());
        }
        StaticWakeLock.lockOn(context);
        context.startActivity(screen.putExtra("AlarmItem", item.toJsonString()));
    }

    private static Integer currentSkyCode() {
        SavedLocation location = FollowMe.getInstance().getLocation();
        if (location == null) {
            final List<SavedLocation> locations = FixedLocations.getInstance().viewLocations();
            location = locations.isEmpty() ? null : locations.get(0);
        }
        return FlagshipApplication.getInstance().getWeatherDataManager().getCurrentWeatherFacade(location).getSkyCode();
    }
}
