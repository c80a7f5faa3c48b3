package com.weather.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ISO 8601 date-time as the data server writes it ("2016-12-16T07:00:00-0500", "...-05:00" or "...Z",
 * optionally with milliseconds). An empty or unreadable text gives an instance without a date.
 */
public class DateISO8601 {

    private static final Pattern ISO = Pattern.compile(
            "(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(\\.\\d{1,3})?(Z|[+-]\\d{2}:?\\d{2})");

    private final String iso;
    private final Date date;
    private final int offsetMinutes;

    public DateISO8601() {
        this(null);
    }

    public DateISO8601(String iso) {
        this.iso = iso;
        Date parsed = null;
        int offset = 0;
        Matcher matcher = iso == null ? null : ISO.matcher(iso.trim());
        if (matcher != null && matcher.matches()) {
            String zone = matcher.group(3);
            String rfcZone = "Z".equals(zone) ? "+0000" : zone.replace(":", "");
            String millis = matcher.group(2) == null ? ".000" : (matcher.group(2) + "00").substring(0, 4);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
            format.setLenient(false);
            try {
                parsed = format.parse(matcher.group(1) + millis + rfcZone);
                int sign = rfcZone.charAt(0) == '-' ? -1 : 1;
                offset = sign * (Integer.parseInt(rfcZone.substring(1, 3)) * 60 + Integer.parseInt(rfcZone.substring(3, 5)));
            } catch (ParseException e) {
                parsed = null;
            }
        }
        date = parsed;
        offsetMinutes = offset;
    }

    /**
     * The instant, or null when there was no readable date.
     */
    public Date getDate() {
        return date == null ? null : new Date(date.getTime());
    }

    /**
     * The offset from GMT the text was written in, in minutes.
     */
    public int getOffsetMinutes() {
        return offsetMinutes;
    }

    @Override
    public String toString() {
        return iso == null ? "" : iso;
    }
}
