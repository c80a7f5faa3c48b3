package com.weather.commons.facade;

/**
 * The current weather where the device is (the FollowMe location).
 */
public class FollowMeCurrentWeatherFacade {

    public final CurrentWeatherFacade currentWeatherFacade;

    public FollowMeCurrentWeatherFacade(CurrentWeatherFacade currentWeatherFacade) {
        this.currentWeatherFacade = currentWeatherFacade;
    }
}
