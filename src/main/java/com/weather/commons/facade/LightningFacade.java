/*
 * Builds the list of strikes once, in the constructor, by pairing each distance in the record with
 * the direction at the same index; the getter then hands back that same list.
 */
package com.weather.commons.facade;

import com.weather.dal2.turbo.sun.LightningSunRecord;
import com.weather.util.UnitType;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent lightning strikes near a location; empty without data.
 */
public class LightningFacade {

    private final List<Lightning> lightningList = new ArrayList<>();

    public LightningFacade(LightningSunRecord record, UnitType unitType) {
        if (record != null) {
            for (int i = 0; i < record.getDistance().size(); i++) {
                Number distance = record.getDistance().get(i);
                // A null distance skips the strike, so list positions need not match record
                // indexes; the direction list is read at index i, so it must be at least as long
                // as the distance list.
                if (distance != null) {
                    lightningList.add(new Lightning(distance.doubleValue(), record.getDirectionCardinal().get(i), unitType));
                }
            }
        }
    }

    public List<Lightning> getLightningList() {
        return lightningList;
    }
}
