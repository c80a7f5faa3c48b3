package com.weather.Weather.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import com.weather.Weather.alarm.model.AlarmItem;
import com.weather.Weather.alarm.model.AlarmStorage;
import com.weather.Weather.alarm.model.AlarmType;

import java.util.Calendar;
import java.util.UUID;

/** Alarm rules: JSON form, new alarm defaults, overlap, and which alarm the system alarm is set for. */
public final class AlarmUtil {
    private static final int DAY_MINUTES = 24 * 60;
    private static final int WEEK_MINUTES = 7 * DAY_MINUTES;

    private AlarmUtil() {
    }

    public static String serializeToJson(AlarmItem item) {
        return item.toJsonString();
    }

    public static AlarmItem deserializeFromJson(String json) {
        return AlarmItem.fromJson(json);
    }

    public static AlarmItem createNewAlarm() {
        return new AlarmItem.AlarmItemBuilder()
                .setId(UUID.randomUUID().toString())
                .setHour(7)
                .setMinutes(0)
                .setEnabled(true)
                .setDays(new AlarmItem.Day[] {AlarmItem.Day.MONDAY, AlarmItem.Day.TUESDAY, AlarmItem.Day.WEDNESDAY,
                        AlarmItem.Day.THURSDAY, AlarmItem.Day.FRIDAY})
                .setAlarmType(AlarmType.THEME_WX_SOUND)
                .setEarlyWakeUpForRain(10)
                .setEarlyWakeUpForSnow(30)
                .setSnoozeEnabled(true)
                .setVibrateEnabled(true)
                .setAlarmVolume(70)
                .createAlarmItem();
    }

    public static boolean isOverlapping(AlarmItem alarm) {
        return isOverlappingIgnore(alarm, alarm);
    }

    /**
     * An enabled alarm overlaps another enabled stored alarm (not the one with ignore's id) when,
     * on a common day, their spans from early wake-up check to ring time meet.
     */
    public static boolean isOverlappingIgnore(AlarmItem alarm, AlarmItem ignore) {
        if (!alarm.isEnabled()) {
            return false;
        }
        for (AlarmItem other : AlarmStorage.getInstance().getAlarmList()) {
            if (other.isEnabled() && !other.getUniqueId().equals(ignore.getUniqueId()) && overlaps(alarm, other)) {
                return true;
            }
        }
        return false;
    }

    private static boolean overlaps(AlarmItem a, AlarmItem b) {
        for (int dayA : dayIndexes(a)) {
            for (int dayB : dayIndexes(b)) {
                final int ringA = dayA * DAY_MINUTES + a.getHour() * 60 + a.getMinutes();
                final int ringB = dayB * DAY_MINUTES + b.getHour() * 60 + b.getMinutes();
                final int aToB = Math.floorMod(ringB - ringA, WEEK_MINUTES);
                if (aToB <= b.getEarlyWakeUpMinutes() || WEEK_MINUTES - aToB <= a.getEarlyWakeUpMinutes()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int[] dayIndexes(AlarmItem item) {
        final AlarmItem.Day[] days = item.getDays();
        final int[] indexes = new int[days.length == 0 ? 7 : days.length];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = days.length == 0 ? i : days[i].ordinal();
        }
        return indexes;
    }

    /** The enabled alarm whose next trigger (early check or ring) comes first after from, or null. */
    static AlarmItem getNextAlarm(Calendar from) {
        AlarmItem next = null;
        for (AlarmItem item : AlarmStorage.getInstance().getAlarmList()) {
            if (item.isEnabled() && (next == null || item.getNextTriggerTime(from).before(next.getNextTriggerTime(from)))) {
                next = item;
            }
        }
        return next;
    }

    public static void scheduleNextAlarm(Context context) {
        scheduleFrom(context, Calendar.getInstance());
    }

    /**
     * Skips the earliest alarm's coming ring when its early wake-up time has passed (it was served by
     * the early wake-up) and sets the one after; once that ring has passed, the next alarm as usual.
     */
    public static void scheduleSecondEarliestAlarm(Context context) {
        final Calendar now = Calendar.getInstance();
        final AlarmItem earliest = getNextAlarm(now);
        final boolean served = earliest != null && earliest.isEarlyWakeUp()
                && earliest.getNextTriggerTime(now).equals(earliest.getNextRingTime(now));
        scheduleFrom(context, served ? earliest.getNextRingTime(now) : now);
    }

    private static void scheduleFrom(Context context, Calendar from) {
        final AlarmItem next = getNextAlarm(from);
        if (next != null) {
            next.schedule(context, AlarmItem.REASON_NEXT, from);
        } else {
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    public static String getAlarmTimeString(Calendar calendar, Context context) {
        return DateFormat.getTimeFormat(context).format(calendar.getTime());
    }
}
