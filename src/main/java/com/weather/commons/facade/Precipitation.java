package com.weather.commons.facade;

import com.weather.dal2.turbo.sun.PrecipitationSunRecord;
import com.weather.util.date.DateISO8601;

/**
 * One precipitation event: its type (0 none), imminence and intensity codes and time.
 */
public class Precipitation {

    private final DateISO8601 time;
    private final Integer eventType;
    private final Integer imminence;
    private final Integer intensity;

    Precipitation(PrecipitationSunRecord record, int index) {
        this.time = record.getValidTime().get(index);
        this.eventType = FacadeUtil.intAt(record.getEventType(), index);
        this.imminence = FacadeUtil.intAt(record.getImminence(), index);
        this.intensity = FacadeUtil.intAt(record.getIntensity(), index);
    }

    public Integer getEventType() {
        return eventType;
    }

    public Integer getImminence() {
        return imminence;
    }

    public Integer getIntensity() {
        return intensity;
    }

    /**
     * The local time, "3:15 PM" or "15:15" after the device's 24-hour setting.
     */
    public String formatHour() {
        return FacadeUtil.formatTime(time, "h:mm a", "HH:mm");
    }
}
