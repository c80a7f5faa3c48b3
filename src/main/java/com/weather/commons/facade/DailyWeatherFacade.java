/*
 * Builds one DailyWeather per entry of the record's valid dates, in that order; a null record
 * leaves the list empty.
 */
package com.weather.commons.facade;

import com.weather.dal2.turbo.sun.DailyForecastSunRecord;
import com.weather.util.UnitType;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily forecast of a location: [0] is today, [1] tomorrow; empty without data.
 */
public class DailyWeatherFacade {

    /**
     * The list is public and mutable; every entry shares the same record and reads only its own
     * index.
     */
    public final List<DailyWeather> dailyWeatherList = new ArrayList<>();

    public DailyWeatherFacade(DailyForecastSunRecord record, UnitType unitType) {
        if (record != null) {
            for (int i = 0; i < record.getValidDate().size(); i++) {
                dailyWeatherList.add(new DailyWeather(record, i, unitType));
            }
        }
    }
}
