package com.weather.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts used in requests and on screen.
 */
public final class TwcDateFormatter {

    private TwcDateFormatter() {
    }

    /**
     * "yyyyMMdd" in the given zone, with US digits whatever the device's locale.
     */
    public static String formatyyyyMMddUSLocale(Date date, TimeZone timeZone) {
        return format("yyyyMMdd", Locale.US, date, timeZone);
    }

    /**
     * "yyyyMMdd" at a location whose offset from GMT is gmtDiff hours (e.g. "-5" or "9").
     */
    public static String formatyyyyMMdd(Date date, String gmtDiff) {
        String id = "GMT" + (gmtDiff.startsWith("-") || gmtDiff.startsWith("+") ? gmtDiff : "+" + gmtDiff);
        return format("yyyyMMdd", Locale.US, date, TimeZone.getTimeZone(id));
    }

    /**
     * Hour and minutes, e.g. "7:05".
     */
    public static String formathmm(Date date, TimeZone timeZone) {
        return format("h:mm", Locale.getDefault(), date, timeZone);
    }

    private static String format(String pattern, Locale locale, Date date, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
