/*
 * Turns the forecast for the location into rows of day label, high/low text and headline, and
 * hands them to showRows. A null forecast gives an empty list of rows.
 */
package com.weather.Weather.tenday;

import com.weather.Weather.app.LocationListActivity;
import com.weather.commons.facade.DailyWeather;
import com.weather.commons.facade.PlusThreeFacade;
import com.weather.samsung.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The current location's days: day name, high and low, and the phrase of the part of the day ahead.
 */
public class DailyForecastDetailActivity extends LocationListActivity {

    @Override
    protected void showWeather(PlusThreeFacade weather) {
        List<String[]> rows = new ArrayList<>();
        if (weather != null) {
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d", Locale.getDefault());
            // The formatter uses the location's GMT offset rather than the device zone, so each
            // date falls on the location's own calendar day. For example, an offset of -5 becomes
            // -18,000,000 ms.
            dayFormat.setTimeZone(new SimpleTimeZone((int) TimeUnit.HOURS.toMillis(location.getGmtDiff()), "location"));
            for (DailyWeather day : weather.getDailyData().dailyWeatherList) {
                // A day without a valid date gets a null label; otherwise the pattern gives, for
                // example, "Mon 7" in an English locale.
                rows.add(new String[] {day.getValidDate() == null ? null : dayFormat.format(day.getValidDate()),
                        getString(R.string.screens_high_low, day.getHighTemp().formatShort(), day.getLowTemp().formatShort()),
                        day.getHeadline()});
            }
        }
        showRows(rows);
    }
}
