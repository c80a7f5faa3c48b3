package com.weather.commons.facade;

import com.weather.dal2.turbo.sun.DailyForecastSunRecord;
import com.weather.util.UnitType;

import java.util.Date;

/**
 * One day of the daily forecast: its day half (null once it has passed) and its night half.
 */
public class DailyWeather {

    private final DailyForecastSunRecord record;
    private final DailyForecastSunRecord.DayPart day;
    private final DailyForecastSunRecord.DayPart night;
    private final int index;
    private final UnitType unitType;

    DailyWeather(DailyForecastSunRecord record, int index, UnitType unitType) {
        this.record = record;
        this.day = record.getDay();
        this.night = record.getNight();
        this.index = index;
        this.unitType = unitType;
    }

    public Date getValidDate() {
        return FacadeUtil.date(record.getValidDate().get(index));
    }

    /**
     * True while the day half is still ahead, so the day's values apply; else the night's do.
     */
    public boolean isUseDayPart() {
        return FacadeUtil.at(day.getIcon(), index) != null;
    }

    private DailyForecastSunRecord.DayPart part() {
        return isUseDayPart() ? day : night;
    }

    public Integer getIcon() {
        return FacadeUtil.intAt(part().getIcon(), index);
    }

    public String getHeadline() {
        return FacadeUtil.at(part().getPhrase(), index);
    }

    public Integer getPrecipitationInt() {
        return FacadeUtil.intAt(part().getPrecipPct(), index);
    }

    public Percent getPrecipitation() {
        return new Percent(getPrecipitationInt());
    }

    public String getDayPrecipType() {
        return FacadeUtil.at(day.getPrecipType(), index);
    }

    public String getDaySnowRange() {
        return FacadeUtil.at(day.getSnowRange(), index);
    }

    public String getNightSnowRange() {
        return FacadeUtil.at(night.getSnowRange(), index);
    }

    public Temperature getHighTemp() {
        return new Temperature(FacadeUtil.intAt(day.getTemperature(), index), unitType);
    }

    public Temperature getLowTemp() {
        return new Temperature(FacadeUtil.intAt(night.getTemperature(), index), unitType);
    }

    /**
     * Local sunrise time, "7:41 AM" or "07:41" after the device's 24-hour setting.
     */
    public String getSunrise() {
        return FacadeUtil.formatTime(record.getSunrise().get(index), "h:mm a", "HH:mm");
    }
}
