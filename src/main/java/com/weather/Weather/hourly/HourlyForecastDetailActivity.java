/*
 * Fills the location list with one row per hour of the filtered hourly list: the formatted hour,
 * the temperature and the sky phrase.
 */
package com.weather.Weather.hourly;

import com.weather.Weather.app.LocationListActivity;
import com.weather.commons.facade.HourlyWeather;
import com.weather.commons.facade.PlusThreeFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The current location's hours: time, temperature and sky phrase.
 */
public class HourlyForecastDetailActivity extends LocationListActivity {

    @Override
    protected void showWeather(PlusThreeFacade weather) {
        // Null weather still reaches showRows, with an empty list.
        List<String[]> rows = new ArrayList<>();
        if (weather != null) {
            for (HourlyWeather hour : weather.getHourlyData().getFilteredHourlyList()) {
                rows.add(new String[] {hour.formatHour(), hour.getTemperature().format(), hour.getPhrase()});
            }
        }
        showRows(rows);
    }
}
