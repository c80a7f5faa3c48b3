package com.weather.util.date;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendar questions about instants.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Whether two instants fall on the same calendar day in the given zone.
     */
    public static boolean isSameDay(TimeZone timeZone, long timeMs1, long timeMs2) {
        Calendar first = Calendar.getInstance(timeZone);
        first.setTimeInMillis(timeMs1);
        Calendar second = Calendar.getInstance(timeZone);
        second.setTimeInMillis(timeMs2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
