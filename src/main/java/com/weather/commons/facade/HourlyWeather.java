package com.weather.commons.facade;

import com.weather.dal2.turbo.sun.HourlyForecastSunRecord;
import com.weather.util.UnitType;
import com.weather.util.date.DateISO8601;

import java.util.Date;
import java.util.Locale;

/**
 * One hour of the hourly forecast.
 */
public class HourlyWeather {

    private final DateISO8601 time;
    private final Temperature temperature;
    private final Integer sky;
    private final Integer precipitation;
    private final String precipType;
    private final String phrase;

    HourlyWeather(HourlyForecastSunRecord record, int index, UnitType unitType) {
        this.time = record.getValidTime().get(index);
        this.temperature = new Temperature(FacadeUtil.intAt(record.getTemperature(), index), unitType);
        this.sky = FacadeUtil.intAt(record.getIcon(), index);
        this.precipitation = FacadeUtil.intAt(record.getPrecipPct(), index);
        this.precipType = record.getPrecipType().get(index);
        this.phrase = FacadeUtil.at(record.getPhrase(), index);
    }

    public Date getDateGMT() {
        return time.getDate();
    }

    public Temperature getTemperature() {
        return temperature;
    }

    public Integer getSky() {
        return sky;
    }

    /**
     * Chance of precipitation in percent, 0 when unknown.
     */
    public int getPrecipitationInt() {
        return precipitation == null ? 0 : precipitation;
    }

    public String getPrecipType() {
        return precipType;
    }

    /**
     * The sky phrase, such as "Partly Cloudy"; null when the data has none.
     */
    public String getPhrase() {
        return phrase;
    }

    /**
     * The local hour, "3 PM" or "15:00" after the device's 24-hour setting.
     */
    public String formatHour() {
        return FacadeUtil.formatTime(time, "h a", "HH:mm");
    }

    /**
     * The location's offset from GMT, such as "-0500".
     */
    public String getTimeOffset() {
        int minutes = time.getOffsetMinutes();
        return String.format(Locale.US, "%s%02d%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
