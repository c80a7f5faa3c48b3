package com.weather.commons.facade;

import com.weather.dal2.turbo.sun.PrecipitationSunRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The coming precipitation events of a location.
 */
public class PrecipitationFacade {

    private final PrecipitationSunRecord record;

    public PrecipitationFacade(PrecipitationSunRecord record) {
        this.record = record;
    }

    /**
     * The events from the hour under way on; empty without data.
     */
    public List<Precipitation> getFilteredHourlyList() {
        List<Precipitation> events = new ArrayList<>();
        if (record != null) {
            for (int index : FacadeUtil.indexesFromNow(record.getValidTime())) {
                events.add(new Precipitation(record, index));
            }
        }
        return events;
    }
}
