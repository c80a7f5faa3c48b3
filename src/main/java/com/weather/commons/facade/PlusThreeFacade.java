/*
 * Bundles the five facades for one location's aggregate response. Each facade is built in the
 * constructor from the matching record of the response, and callers then read them through plain
 * getters.
 */
package com.weather.commons.facade;

import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.turbo.sun.TurboSunSets;

/**
 * All the weather of one location from one aggregate response, as the home screen's tiles read it.
 */
public class PlusThreeFacade {

    private final CurrentWeatherFacade currentData;
    private final DailyWeatherFacade dailyData;
    private final HourlyWeatherFacade hourlyData;
    private final LightningFacade lightning;
    private final PrecipitationFacade precip;

    /**
     * The sets must not be null, though the records they hold may be: the hourly, lightning and
     * precipitation facades turn a null record into empty lists. The daily, hourly and lightning
     * facades get the response's unit type so their values format in the unit the data was asked
     * for.
     */
    public PlusThreeFacade(SavedLocation location, TurboSunSets sets) {
        this.currentData = new CurrentWeatherFacade(location, sets);
        this.dailyData = new DailyWeatherFacade(sets.getDailyForecastSunRecord(), sets.getUnitType());
        this.hourlyData = new HourlyWeatherFacade(sets.getHourlyForecastSunRecord(), sets.getUnitType());
        this.lightning = new LightningFacade(sets.getLightningSunRecord(), sets.getUnitType());
        this.precip = new PrecipitationFacade(sets.getPrecipitationSunRecord());
    }

    public CurrentWeatherFacade getCurrentData() {
        return currentData;
    }

    public DailyWeatherFacade getDailyData() {
        return dailyData;
    }

    public HourlyWeatherFacade getHourlyData() {
        return hourlyData;
    }

    public LightningFacade getLightning() {
        return lightning;
    }

    public PrecipitationFacade getPrecip() {
        return precip;
    }
}
