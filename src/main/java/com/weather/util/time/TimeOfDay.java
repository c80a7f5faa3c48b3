package com.weather.util.time;

import java.util.Calendar;

/**
 * The hour of the day (0-23) taken from a Calendar in its own time zone.
 */
public final class TimeOfDay {

    private final int hours;

    private TimeOfDay(Builder builder) {
        hours = builder.hours;
    }

    public static Builder builderFor(Calendar calendar) {
        return new Builder(calendar.get(Calendar.HOUR_OF_DAY));
    }

    public int getHours() {
        return hours;
    }

    public static final class Builder {
        private final int hours;

        private Builder(int hours) {
            this.hours = hours;
        }

        public TimeOfDay build() {
            return new TimeOfDay(this);
        }
    }
}
