package com.weather.facade;

import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.facade.FollowMeCurrentWeatherFacade;
import com.weather.commons.facade.PlusThreeFacade;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the latest weather facades of each location, as RequestManager delivers them.
 */
public class WeatherDataManager {

    private final Map<SavedLocation, PlusThreeFacade> facades = new ConcurrentHashMap<>();

    public void setFacades(SavedLocation location, PlusThreeFacade facade) {
        facades.put(location, facade);
    }

    /**
     * All the weather of the location, or null without data.
     */
    public PlusThreeFacade getPlusThreeFacade(SavedLocation location) {
        return location == null ? null : facades.get(location);
    }

    /**
     * Never null: without data for the location (or without a location) the facade is empty.
     */
    public CurrentWeatherFacade getCurrentWeatherFacade(SavedLocation location) {
        PlusThreeFacade facade = getPlusThreeFacade(location);
        return facade != null ? facade.getCurrentData() : new CurrentWeatherFacade(location, null);
    }

    /**
     * Null while the device's location or its weather is unknown.
     */
    public FollowMeCurrentWeatherFacade getFollowMeCurrentWeatherFacade() {
        PlusThreeFacade facade = getPlusThreeFacade(FollowMe.getInstance().getLocation());
        return facade == null ? null : new FollowMeCurrentWeatherFacade(facade.getCurrentData());
    }
}
