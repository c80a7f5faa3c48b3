/*
 * Keeps the alarm list as one JSON array under a single SharedPreferences key, and reads or
 * rewrites the whole list on every call. Each public method loads a fresh list through
 * getAlarmList, finds an alarm by its unique id with indexOf, changes that list in memory and
 * writes all of it back. The constructor is private, so the one shared instance is the only lock,
 * and the synchronized methods keep one thread's read-modify-write from interleaving with
 * another's. A missing key reads as an empty list.
 */
package com.weather.Weather.alarm.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.weather.util.app.AbstractTwcApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The alarms, in list order, kept as one JSON array in SharedPreferences. */
public final class AlarmStorage {
    private static final String PREFS_NAME = "alarm_storage";
    private static final String KEY_ALARMS = "alarms";
    private static final AlarmStorage INSTANCE = new AlarmStorage();
    private final Gson gson = new Gson();

    private AlarmStorage() {
    }

    public static AlarmStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AbstractTwcApplication.getRootContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A fresh, mutable copy of the stored alarms. */
    public synchronized List<AlarmItem> getAlarmList() {
        // With nothing stored, the default "[]" parses to an empty array, so the result is an
        // empty list rather than null.
        final AlarmItem[] items = gson.fromJson(prefs().getString(KEY_ALARMS, "[]"), AlarmItem[].class);
        // Wrapped in an ArrayList because Arrays.asList is fixed-size, and the callers here remove
        // and add items.
        return new ArrayList<AlarmItem>(Arrays.asList(items));
    }

    private boolean write(List<AlarmItem> alarms) {
        // commit writes synchronously and returns whether it succeeded; only the String-id
        // saveAlarm passes that result on.
        return prefs().edit().putString(KEY_ALARMS, gson.toJson(alarms)).commit();
    }

    private static int indexOf(List<AlarmItem> alarms, String id) {
        for (int i = 0; i < alarms.size(); i++) {
            // The first alarm whose id equals the given one wins; when none does the result is -1.
            if (alarms.get(i).getUniqueId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized AlarmItem getAlarmWithId(String id) {
        final List<AlarmItem> alarms = getAlarmList();
        final int index = indexOf(alarms, id);
        // The item comes from a freshly read copy, so changing it does not change storage until it
        // is saved.
        return index < 0 ? null : alarms.get(index);
    }

    public synchronized void removeItem(AlarmItem item) {
        final List<AlarmItem> alarms = getAlarmList();
        final int index = indexOf(alarms, item.getUniqueId());
        if (index >= 0) {
            alarms.remove(index);
            write(alarms);
        }
    }

    /** Puts the alarm at position (appended when -1 or past the end), replacing one with its id. */
    public synchronized void saveAlarm(AlarmItem item, int position) {
        final List<AlarmItem> alarms = getAlarmList();
        final int index = indexOf(alarms, item.getUniqueId());
        if (index >= 0) {
            // Removing first means the position counts in the list without the old entry: moving
            // the alarm at 0 of [a, b, c] to position 2 gives [b, c, a].
            alarms.remove(index);
        }
        // Out-of-range positions append: with two alarms left, position -1 or 5 inserts at index
        // 2.
        alarms.add(position < 0 || position > alarms.size() ? alarms.size() : position, item);
        write(alarms);
    }

    /** Replaces the alarm stored under uniqueId (or appends it); true when written. */
    public synchronized boolean saveAlarm(AlarmItem item, String uniqueId) {
        final List<AlarmItem> alarms = getAlarmList();
        final int index = indexOf(alarms, uniqueId);
        if (index >= 0) {
            // Replaces in place and keeps the order; the new item's own id is not checked against
            // uniqueId.
            alarms.set(index, item);
        } else {
            alarms.add(item);
        }
        return write(alarms);
    }

    public synchronized void updateAlarm(AlarmItem item) {
        saveAlarm(item, item.getUniqueId());
    }
}
