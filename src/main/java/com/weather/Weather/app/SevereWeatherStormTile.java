/*
 * Builds the severe-storm tile when the chosen day's forecast has one of two storm icon codes, and
 * returns null otherwise.
 */
package com.weather.Weather.app;

import com.weather.Weather.tenday.DailyForecastDetailActivity;
import com.weather.commons.R;
import com.weather.commons.analytics.home.PlusThreeTags;
import com.weather.commons.facade.DailyWeather;
import com.weather.commons.facade.DailyWeatherFacade;
import com.weather.dal2.locations.SavedLocation;

/**
 * The severe thunderstorm tile: today's forecast (24 hours) or tomorrow's (48 hours) has the severe
 * thunderstorm or thunderstorm sky code.
 */
public class SevereWeatherStormTile {
    /**
     * Icon codes compared with the daily icon; either one gives the same tile.
     */
    static final int SEVERE_THUNDERSTORMS = 3;
    static final int THUNDERSTORMS = 4;

    public PlusThreeTile getSevereWeatherStormTile(DailyWeatherFacade dailyData, SavedLocation location, boolean is24Hours) {
        // Day 0 is today and day 1 is tomorrow in the daily list.
        int day = is24Hours ? 0 : 1;
        // With too few days there is no tile rather than an index error; for example, a one-day
        // list asked about tomorrow gives null.
        if (dailyData.dailyWeatherList.size() <= day) {
            return null;
        }
        DailyWeather daily = dailyData.dailyWeatherList.get(day);
        Integer icon = daily.getIcon();
        // The null test comes first, so the later comparisons never unbox null; icon 4 passes,
        // while icon 5 gives null.
        if (icon == null || icon != SEVERE_THUNDERSTORMS && icon != THUNDERSTORMS) {
            return null;
        }
        // The right-hand text names which day was checked.
        return PlusThreeTile.builder()
                .setIconResId(R.drawable.home_lightning_icon)
                .setTextIdLeft(R.string.plus_three_severe_storms)
                .setTextIdRight(is24Hours ? R.string.plus_three_today : R.string.plus_three_tomorrow)
                .setActivityClass(DailyForecastDetailActivity.class)
                .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_SEVERE_THUNDERSTORM_TILE.getName())
                .build();
    }
}
