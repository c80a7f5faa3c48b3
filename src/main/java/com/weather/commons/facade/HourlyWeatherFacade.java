package com.weather.commons.facade;

import com.weather.dal2.turbo.sun.HourlyForecastSunRecord;
import com.weather.util.UnitType;

import java.util.ArrayList;
import java.util.List;

/**
 * The hourly forecast of a location.
 */
public class HourlyWeatherFacade {

    private final HourlyForecastSunRecord record;
    private final UnitType unitType;

    public HourlyWeatherFacade(HourlyForecastSunRecord record, UnitType unitType) {
        this.record = record;
        this.unitType = unitType;
    }

    /**
     * The hours from the one under way on; empty without data.
     */
    public List<HourlyWeather> getFilteredHourlyList() {
        List<HourlyWeather> hours = new ArrayList<>();
        if (record != null) {
            for (int index : FacadeUtil.indexesFromNow(record.getValidTime())) {
                hours.add(new HourlyWeather(record, index, unitType));
            }
        }
        return hours;
    }
}
