package com.weather.commons.facade;

import android.text.format.DateFormat;

import com.weather.util.app.AbstractTwcApplication;
import com.weather.util.date.DateISO8601;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers of the facades: times shown in the location's own offset, list values by index.
 */
final class FacadeUtil {

    private FacadeUtil() {
    }

    /**
     * The time in the offset it was written in, with pattern12 or pattern24 after the device's
     * 24-hour setting; null without a date.
     */
    static String formatTime(DateISO8601 time, String pattern12, String pattern24) {
        if (time == null || time.getDate() == null) {
            return null;
        }
        boolean is24 = DateFormat.is24HourFormat(AbstractTwcApplication.getRootContext());
        SimpleDateFormat format = new SimpleDateFormat(is24 ? pattern24 : pattern12, Locale.getDefault());
        format.setTimeZone(new SimpleTimeZone((int) TimeUnit.MINUTES.toMillis(time.getOffsetMinutes()), "location"));
        return format.format(time.getDate());
    }

    static Date date(DateISO8601 time) {
        return time == null ? null : time.getDate();
    }

    static <T> T at(List<T> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }

    static Integer intAt(List<Number> list, int index) {
        Number number = at(list, index);
        return number == null ? null : number.intValue();
    }

    /**
     * The indexes of the times that end (one hour later) after now; the hour under way stays.
     */
    static List<Integer> indexesFromNow(List<DateISO8601> times) {
        List<Integer> indexes = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < times.size(); i++) {
            Date date = times.get(i).getDate();
            if (date != null && date.getTime() + TimeUnit.HOURS.toMillis(1) > now) {
                indexes.add(i);
            }
        }
        return indexes;
    }
}
