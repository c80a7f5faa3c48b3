/*
 * Holds one alarm's settings and turns them into times and system alarms. getNextRingTime walks
 * forward day by day to the next allowed day. getNextTriggerTime puts the early wake-up check in
 * front of that while it is still ahead; the check comes the larger enabled rain or snow lead
 * before the ring. schedule picks one of these by reason and sets an exact wake-up broadcast to
 * AlarmReceiver carrying this item as JSON. Gson reads and writes the fields directly, and the
 * builder fills them in place.
 */
package com.weather.Weather.alarm.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.weather.Weather.alarm.AlarmReceiver;
import com.weather.commons.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** One alarm: ring time, days, content and options. Travels as JSON in the "AlarmItem" extra. */
public final class AlarmItem {
    /**
     * The order matters: ringsOn compares ordinal + 1 with Calendar.DAY_OF_WEEK, where Sunday is 1
     * and Saturday 7.
     */
    public enum Day { SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY }

    /** schedule() reasons: snooze from now, the regular ring time, or the next trigger (early check first). */
    public static final String REASON_SNOOZE = "snooze";
    public static final String REASON_ALARM = "alarm";
    public static final String REASON_NEXT = "next";
    /** The reason the receiver gets for an early wake-up check. */
    public static final String REASON_EARLY = "early";
    public static final int SNOOZE_MINUTES = 5;
    /**
     * Field names are the JSON keys, so renaming a field changes the JSON put into alarm intents
     * and read back by fromJson.
     */
    private static final Gson GSON = new Gson();

    private String id;
    private int hour;
    private int minutes;
    private boolean enabled;
    /**
     * Empty means every day, here and in AlarmUtil.dayIndexes.
     */
    private Day[] days = new Day[0];
    private AlarmType alarmType;
    private int earlyWakeUpForRain;
    private boolean rainEnabled;
    private int earlyWakeUpForSnow;
    private boolean snowEnabled;
    private boolean snoozeEnabled;
    private boolean vibrateEnabled;
    private int alarmVolume = -1;
    private String milkMusicStationId;
    private String milkMusicStationName;
    /**
     * Set by AlarmReceiver just before an early ring and carried to the alarm screen in the JSON
     * extra.
     */
    private boolean activatedEarly;

    public static AlarmItem fromJson(String json) {
        return GSON.fromJson(json, AlarmItem.class);
    }

    public String toJsonString() {
        return GSON.toJson(this);
    }

    /** The next time it rings after from, on one of its days (any day when none is chosen). */
    public Calendar getNextRingTime(Calendar from) {
        final Calendar ring = (Calendar) from.clone();
        ring.set(Calendar.HOUR_OF_DAY, hour);
        ring.set(Calendar.MINUTE, minutes);
        ring.set(Calendar.SECOND, 0);
        ring.set(Calendar.MILLISECOND, 0);
        // A ring equal to from counts as passed, since after is strict. Example: alarm 07:00
        // Monday to Friday, from Friday 08:00: Friday 07:00 is not after from, Saturday and Sunday
        // are not ring days, so Monday 07:00 is returned. With days chosen the loop steps at most
        // seven times.
        while (!ring.after(from) || !ringsOn(ring.get(Calendar.DAY_OF_WEEK))) {
            ring.add(Calendar.DAY_OF_MONTH, 1);
            ring.set(Calendar.HOUR_OF_DAY, hour);
            ring.set(Calendar.MINUTE, minutes);
        }
        return ring;
    }

    /** The next ring time, or the early wake-up check before it while that is still ahead. */
    public Calendar getNextTriggerTime(Calendar from) {
        final Calendar ring = getNextRingTime(from);
        // Example: a ring on Wednesday at 07:00 with a 30-minute lead gives 06:30. From 06:00 that
        // is returned; from 06:40 the ring itself is, so once the check has passed only the ring
        // is left.
        final Calendar early = (Calendar) ring.clone();
        early.add(Calendar.MINUTE, -getEarlyWakeUpMinutes());
        return early.after(from) ? early : ring;
    }

    private boolean ringsOn(int calendarDay) {
        if (days.length == 0) {
            return true;
        }
        for (Day day : days) {
            if (day.ordinal() + 1 == calendarDay) {
                return true;
            }
        }
        return false;
    }

    /** Minutes before the ring time at which the weather is checked: the larger enabled early wake-up. */
    public int getEarlyWakeUpMinutes() {
        // A duration counts only when its flag is on: rain 10 on and snow 30 off gives 10; both
        // off gives 0, and the trigger is then the ring itself.
        return Math.max(rainEnabled ? earlyWakeUpForRain : 0, snowEnabled ? earlyWakeUpForSnow : 0);
    }

    public boolean isEarlyWakeUp() {
        return getEarlyWakeUpMinutes() > 0;
    }

    public void schedule(Context context, String reason) {
        schedule(context, reason, Calendar.getInstance());
    }

    /**
     * Sets the system alarm for this item. The app keeps two: the snooze (request code 1) and the
     * next alarm (request code 0), so each replaces only the one of its kind.
     */
    public void schedule(Context context, String reason, Calendar from) {
        final Calendar at;
        final String fired;
        // A snooze ignores the ring days and time and fires SNOOZE_MINUTES after from.
        if (REASON_SNOOZE.equals(reason)) {
            at = (Calendar) from.clone();
            at.add(Calendar.MINUTE, SNOOZE_MINUTES);
            fired = REASON_SNOOZE;
        } else {
            final Calendar ring = getNextRingTime(from);
            // REASON_ALARM always waits for the ring; any other reason, REASON_NEXT included,
            // takes the next trigger, and the receiver is told early only when that lies before
            // the ring.
            at = REASON_ALARM.equals(reason) ? ring : getNextTriggerTime(from);
            fired = at.equals(ring) ? REASON_ALARM : REASON_EARLY;
        }
        // The item is serialized now, so the intent holds the settings at scheduling time; the
        // receiver reloads the stored alarm by id except on a snooze.
        final Intent intent = new Intent(context, AlarmReceiver.class)
                .putExtra("AlarmItem", toJsonString()).putExtra(AlarmReceiver.EXTRA_REASON, fired);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 1 for a snooze and 0 otherwise, with FLAG_UPDATE_CURRENT, so a new snooze
        // replaces the pending snooze and a new alarm replaces the pending alarm, each without
        // touching the other; AlarmUtil cancels code 0 when no alarm is enabled.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(),
                PendingIntent.getBroadcast(context, REASON_SNOOZE.equals(fired) ? 1 : 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public String getTimeUntilNextAlarmMessage(Context context) {
        final Calendar now = Calendar.getInstance();
        // Adding 59999 ms rounds up to whole minutes. Example: 1 day 2 h 30 min 10 s gives 1591
        // minutes, shown as 1 day, 2 hours and 31 minutes.
        final long total = TimeUnit.MILLISECONDS.toMinutes(getNextRingTime(now).getTimeInMillis() - now.getTimeInMillis() + 59999);
        final long dayCount = total / (24 * 60);
        final long hours = (total / 60) % 24;
        return dayCount > 0 ? context.getString(R.string.alarm_time_until_days, dayCount, hours, total % 60)
                : context.getString(R.string.alarm_time_until, hours, total % 60);
    }

    public String getUniqueId() {
        return id;
    }

    /** The next ring time from now. */
    public Calendar getAlarmTime() {
        return getNextRingTime(Calendar.getInstance());
    }

    public int getHour() {
        return hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public AlarmType getAlarmType() {
        return alarmType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Day[] getDays() {
        return days;
    }

    public boolean isSnoozeEnabled() {
        return snoozeEnabled;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public int getAlarmVolume() {
        return alarmVolume;
    }

    public boolean isEarlyWakeUpForRainEnabled() {
        return rainEnabled;
    }

    public int getEarlyWakeUpDurationInMinutesForRain() {
        return earlyWakeUpForRain;
    }

    public boolean isEarlyWakeUpForSnowEnabled() {
        return snowEnabled;
    }

    public int getEarlyWakeUpDurationInMinutesForSnow() {
        return earlyWakeUpForSnow;
    }

    public String getMilkMusicStationId() {
        return milkMusicStationId;
    }

    public void setMilkMusicStationId(String milkMusicStationId) {
        this.milkMusicStationId = milkMusicStationId;
    }

    public String getMilkMusicStationName() {
        return milkMusicStationName;
    }

    public void setMilkMusicStationName(String milkMusicStationName) {
        this.milkMusicStationName = milkMusicStationName;
    }

    /** True when this ring is an early wake-up for rain or snow, before the regular time. */
    public boolean isActivatedEarly() {
        return activatedEarly;
    }

    public void setActivatedEarly(boolean activatedEarly) {
        this.activatedEarly = activatedEarly;
    }

    @Override
    public String toString() {
        return toJsonString();
    }

    public static class AlarmItemBuilder {
        /**
         * Setters write straight into this one item and createAlarmItem returns it each time, so
         * setters called afterwards change an item already handed out; unset fields keep their
         * defaults, such as no days and volume -1.
         */
        private final AlarmItem item = new AlarmItem();

        public AlarmItemBuilder setId(String id) {
            item.id = id;
            return this;
        }

        public AlarmItemBuilder setHour(int hour) {
            item.hour = hour;
            return this;
        }

        public AlarmItemBuilder setMinutes(int minutes) {
            item.minutes = minutes;
            return this;
        }

        public AlarmItemBuilder setEnabled(boolean enabled) {
            item.enabled = enabled;
            return this;
        }

        public AlarmItemBuilder setDays(Day[] days) {
            item.days = days;
            return this;
        }

        public AlarmItemBuilder setAlarmType(AlarmType alarmType) {
            item.alarmType = alarmType;
            return this;
        }

        public AlarmItemBuilder setEarlyWakeUpForRain(int minutes) {
            item.earlyWakeUpForRain = minutes;
            return this;
        }

        public AlarmItemBuilder setIsRainEnabled(boolean enabled) {
            item.rainEnabled = enabled;
            return this;
        }

        public AlarmItemBuilder setEarlyWakeUpForSnow(int minutes) {
            item.earlyWakeUpForSnow = minutes;
            return this;
        }

        public AlarmItemBuilder setIsSnowEnabled(boolean enabled) {
            item.snowEnabled = enabled;
            return this;
        }

        public AlarmItemBuilder setSnoozeEnabled(boolean enabled) {
            item.snoozeEnabled = enabled;
            return this;
        }

        public AlarmItemBuilder setVibrateEnabled(boolean enabled) {
            item.vibrateEnabled = enabled;
            return this;
        }

        public AlarmItemBuilder setAlarmVolume(int volume) {
            item.alarmVolume = volume;
            return this;
        }

        public AlarmItem createAlarmItem() {
            return item;
        }
    }
}
