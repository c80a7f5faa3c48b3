/*
 * Holds one lightning strike's distance and compass direction, and turns them into a short label
 * whose unit follows the unit type passed in by LightningFacade.
 */
package com.weather.commons.facade;

import com.weather.util.UnitType;

/**
 * A lightning strike near a location.
 */
public class Lightning {

    private final double distance;
    private final String direction;
    private final UnitType unitType;

    Lightning(double distance, String direction, UnitType unitType) {
        this.distance = distance;
        this.direction = direction;
        this.unitType = unitType;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * "5 mi NW" (English units) or "8 km NW".
     */
    public String getDistanceAndCardinalDirection() {
        // Rounds to the nearest whole unit, so 4.6 under English units reads "5 mi"; any other
        // unit type reads km.
        String text = Math.round(distance) + (unitType == UnitType.ENGLISH ? " mi" : " km");
        return direction == null ? text : text + " " + direction;
    }
}
