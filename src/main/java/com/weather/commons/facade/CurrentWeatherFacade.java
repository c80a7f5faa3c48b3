/*
 * Turns a location's observation, unit type and alert headline from TurboSunSets into display
 * values. A null TurboSunSets, or one without an observation, leaves the facade empty: getters
 * return null, temperatures wrap null values and the sky code falls back to 44. Times go through
 * FacadeUtil, which formats them in the offset they carry rather than the device's zone.
 */
package com.weather.commons.facade;

import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.turbo.sun.ObservationSunRecord;
import com.weather.dal2.turbo.sun.TurboSunSets;
import com.weather.util.UnitType;

import java.util.Date;

/**
 * The weather now at a location, from the aggregate response's observation. Without one it is
 * empty: no values, sky code 44 (not available).
 */
public class CurrentWeatherFacade {

    public static final int NOT_AVAILABLE_SKY_CODE = 44;

    private final SavedLocation savedLocation;
    private final ObservationSunRecord observation;
    private final UnitType unitType;
    private final TurboWeatherAlertFacade alertFacade;

    public CurrentWeatherFacade(SavedLocation savedLocation, TurboSunSets turboSunSets) {
        this.savedLocation = savedLocation;
        this.observation = turboSunSets == null ? null : turboSunSets.getObservationSunRecord();
        this.unitType = turboSunSets == null ? null : turboSunSets.getUnitType();
        // No alert facade is built without an alert headline record, so
        // getTurboWeatherAlertsFacade then returns null.
        this.alertFacade = turboSunSets == null || turboSunSets.getAlertHeadlineRecord() == null ? null
                : new TurboWeatherAlertFacade(turboSunSets.getAlertHeadlineRecord());
    }

    public boolean isEmpty() {
        return observation == null;
    }

    public SavedLocation getSavedLocation() {
        return savedLocation;
    }

    public UnitType getUnitType() {
        return unitType;
    }

    public Temperature getCurrentTemp() {
        // A Temperature object is returned even when empty, holding null, so callers must check
        // its value rather than the object.
        return new Temperature(observation == null ? null : observation.getTemperature(), unitType);
    }

    public Temperature getFeelsLikeTemp() {
        return new Temperature(observation == null ? null : observation.getFeelsLike(), unitType);
    }

    public Integer getCurrentTempFahrenheit() {
        return getCurrentTemp().toFahrenheit();
    }

    public Integer getFeelsLikeFahrenheit() {
        return getFeelsLikeTemp().toFahrenheit();
    }

    public int getSkyCode() {
        // The fallback covers both a missing observation and an observation without an icon.
        return observation == null || observation.getIcon() == null ? NOT_AVAILABLE_SKY_CODE : observation.getIcon();
    }

    public String getPhrase() {
        return observation == null ? null : observation.getPhrase();
    }

    /**
     * "NW 5 mph" (English units) or "NW 8 km/h"; null without wind data.
     */
    public String getWind() {
        if (observation == null || observation.getWindSpeed() == null) {
            return null;
        }
        // With direction "NW", speed 5 and English units this gives "NW 5 mph", and without a
        // direction "5 mph". Any unit type other than English, null included, gives km/h.
        String direction = observation.getWindDirCompass() == null ? "" : observation.getWindDirCompass() + " ";
        return direction + observation.getWindSpeed() + (unitType == UnitType.ENGLISH ? " mph" : " km/h");
    }

    /**
     * Returns the raw Date; unlike getSunrise, it is not formatted in the location's offset.
     */
    public Date getObservationTime() {
        return observation == null ? null : FacadeUtil.date(observation.getObservationTime());
    }

    /**
     * Epoch milliseconds of sunrise, or null when the observation or its sunrise time is missing.
     */
    public Long getSunriseMs() {
        Date date = observation == null ? null : FacadeUtil.date(observation.getSunrise());
        return date == null ? null : date.getTime();
    }

    public Long getSunsetMs() {
        Date date = observation == null ? null : FacadeUtil.date(observation.getSunset());
        return date == null ? null : date.getTime();
    }

    /**
     * Local sunrise time, "7:41 AM" or "07:41" after the device's 24-hour setting.
     */
    public String getSunrise() {
        return observation == null ? null : FacadeUtil.formatTime(observation.getSunrise(), "h:mm a", "HH:mm");
    }

    public String getSunset() {
        return observation == null ? null : FacadeUtil.formatTime(observation.getSunset(), "h:mm a", "HH:mm");
    }

    /**
     * Null when the response had no alerts product.
     */
    public TurboWeatherAlertFacade getTurboWeatherAlertsFacade() {
        return alertFacade;
    }
}
