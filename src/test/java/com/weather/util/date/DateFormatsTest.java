/*
 * Checks DateISO8601 parsing across offset styles and fractional seconds, and that empty,
 * impossible or absent input gives a null date. Also checks TwcDateFormatter day strings in a
 * given hour offset, and that the US-locale variant keeps ASCII digits under an Arabic default
 * locale.
 */
package com.weather.util.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class DateFormatsTest {

    @Test
    public void isoDatesReadEveryOffsetForm() {
        // Date.UTC counts years from 1900 and months from zero. This is noon UTC, which the 07:00
        // times at -05:00 below also denote.
        long expected = Date.UTC(116, 11, 16, 12, 0, 0);
        assertEquals(expected, new DateISO8601("2016-12-16T07:00:00-0500").getDate().getTime());
        assertEquals(expected, new DateISO8601("2016-12-16T07:00:00-05:00").getDate().getTime());
        // The fraction .25 seconds adds 250 ms.
        assertEquals(expected + 250, new DateISO8601("2016-12-16T12:00:00.25Z").getDate().getTime());
        // The offset comes back in minutes, negative west of UTC, so -5 hours gives -300.
        assertEquals(-300, new DateISO8601("2016-12-16T07:00:00-0500").getOffsetMinutes());
        assertNull(new DateISO8601("").getDate());
        // Month 13 and day 45 give null instead of rolling over, so parsing is strict.
        assertNull(new DateISO8601("2016-13-45T07:00:00Z").getDate());
        assertNull(new DateISO8601().getDate());
    }

    @Test
    public void daysAreTheLocationsAndDigitsStayAscii() {
        Date utcEvening = new Date(Date.UTC(116, 11, 16, 20, 0, 0));
        // 20:00 UTC is 15:00 the same day at offset -5, and 05:00 the next day at +9. The offset
        // string is in hours.
        assertEquals("20161216", TwcDateFormatter.formatyyyyMMdd(utcEvening, "-5"));
        assertEquals("20161217", TwcDateFormatter.formatyyyyMMdd(utcEvening, "9"));
        Locale saved = Locale.getDefault();
        try {
            // The Egyptian Arabic locale can format digits in Arabic-Indic script, so this shows
            // the US-locale variant keeps ASCII digits.
            Locale.setDefault(new Locale("ar", "EG"));
            assertEquals("20161216", TwcDateFormatter.formatyyyyMMddUSLocale(utcEvening, TimeZone.getTimeZone("UTC")));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
