/*
 * Builds the optional home-screen tiles (lightning, social check-in, severe storm, significant
 * change, no significant change, video, feels-like, sunrise/sunset, snow accumulation, tomorrow
 * forecast) from weather data facades and the current location. Each tile method reads its inputs,
 * tests one display condition and either returns a tile made with PlusThreeTile.builder() or
 * returns null when data is missing or the condition fails. A tile carries an icon, left and right
 * text, a destination (activity class, module id or video) and an analytics tag name. Time-based
 * choices take the system clock and shift it into the location's fixed GMT offset, mostly through
 * getTimeOfDay. The class keeps no state between calls.
 */
package com.weather.Weather.app;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import com.weather.Weather.checkin.CheckinActivity;
import com.weather.Weather.hourly.HourlyForecastDetailActivity;
import com.weather.Weather.map.interactive.InteractiveMapActivity;
import com.weather.Weather.tenday.DailyForecastDetailActivity;
import com.weather.commons.R;
import com.weather.commons.analytics.home.PlusThreeTags;
import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.facade.DailyWeather;
import com.weather.commons.facade.DailyWeatherFacade;
import com.weather.commons.facade.HourlyWeather;
import com.weather.commons.facade.HourlyWeatherFacade;
import com.weather.commons.facade.Lightning;
import com.weather.commons.facade.LightningFacade;
import com.weather.commons.facade.Precipitation;
import com.weather.commons.facade.PrecipitationFacade;
import com.weather.commons.video.ThumbnailSize;
import com.weather.commons.video.VideoMessage;
import com.weather.dal2.locations.SavedLocation;
import com.weather.util.DataUnits;
import com.weather.util.UnitType;
import com.weather.util.app.AbstractTwcApplication;
import com.weather.util.date.DateUtil;
import com.weather.util.date.TwcDateFormatter;
import com.weather.util.device.LocaleUtil;
import com.weather.util.precip.PrecipUtils;
import com.weather.util.time.TimeOfDay;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Has no fields, so calls can come in any order, but each one reads the current system time and
 * the same inputs can give a different tile as the clock moves.
 */
public class PlusThreeTileGenerator {
    /**
     * receive an intent class for maps. returns the class upon intent class existing
     * if nonexistent, return the failover class
     *
     * @param failOverClass the failover class
     * @return an intent class for an activity we can start
     */
    Class<? extends Activity> getMapActivityIntentClass(Class<? extends Activity> failOverClass) {
        // Seeding with the failover gives the method a value to return if the assignment in the
        // try block never completes.
        Class<? extends Activity> attemptedClass = failOverClass;
        try {
            // When resolving the map activity class throws NoClassDefFoundError the failover is
            // returned; otherwise the map activity is returned and the argument is not used.
            attemptedClass = InteractiveMapActivity.class;
        } catch (NoClassDefFoundError noClassDefFoundError) {
        }
        return attemptedClass;
    }

    /**
     * Used to create lightning {@link PlusThreeTile}
     *
     * @return the {@link PlusThreeTile} for lightning
     */
    PlusThreeTile getLightningTile(LightningFacade lightningData) {
        // Stays null when the facade is null or its strike list is empty.
        PlusThreeTile lightningTile = null;
        if (lightningData != null) {
            List<Lightning> lightningList = lightningData.getLightningList();

            // An empty list gets no tile, because the scan below seeds the nearest strike from
            // index 0.
            if (!lightningList.isEmpty()) {
                Lightning nearestLightning = lightningList.get(0);
                for (int i = 1; i < lightningList.size(); i++) {
                    Lightning next = lightningList.get(i);
                    // Strict less-than keeps the strike with the smallest distance. On equal
                    // distances the earlier list entry stays.
                    // Example: distances 12, 4, 4 select the entry at index 1.
                    if (next.getDistance() < nearestLightning.getDistance()) {
                        nearestLightning = next;
                    }
                }
                // The right text is the nearest strike's combined distance and direction; the tap
                // target is the map activity, or hourly detail if the map class cannot be loaded.
                lightningTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_lightning_icon)
                        .setTextIdLeft(R.string.plus_three_lightning)
                        .setTextRight(nearestLightning.getDistanceAndCardinalDirection())
                        .setActivityClass(getMapActivityIntentClass(HourlyForecastDetailActivity.class))
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_LIGHTNING_TILE.getName()).build();
            }
        }
        return lightningTile;
    }

    /**
     * Used to create social {@link PlusThreeTile}
     *
     * @return the {@link PlusThreeTile} for social
     */
    PlusThreeTile getSocialTile(int tileSkyCode, CurrentWeatherFacade currntWxData, String checkinCondition) {
        // Stays null unless every part of the condition below holds.
        PlusThreeTile socialTile = null;
        // The two wet tests form an exclusive or: the tile shows only when the tile sky code and
        // the current sky code disagree on wetness. Example: a wet tile code with a dry current
        // code passes, and two wet codes do not. The device must also not be in the
        // German-in-Germany locale, and a check-in condition string must be present.
        if (currntWxData != null && checkinCondition != null && !LocaleUtil.isDeviceInGermanyGerman()
                && (PrecipUtils.isWetForHomescreen(tileSkyCode) && !PrecipUtils.isWetForHomescreen(currntWxData.getSkyCode())
                || !PrecipUtils.isWetForHomescreen(tileSkyCode) && PrecipUtils.isWetForHomescreen(currntWxData.getSkyCode())
        )) {
            socialTile = PlusThreeTile.builder()
                    .setIconResId(R.drawable.home_nearby_reports_icon)
                    .setTextIdLeft(R.string.plus_three_social)
                    .setTextRight(checkinCondition)
                    .setActivityClass(CheckinActivity.class)
                    .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_SOCIAL_TILE.getName())
                    .build();
        }
        return socialTile;
    }

    /**
     * Used to create severe thunderstorm {@link PlusThreeTile}
     *
     * @return the {@link PlusThreeTile} for severe thunderstorm
     */
    PlusThreeTile getSevereThunderStormTile(DailyWeatherFacade dailyData, SavedLocation currentLocation, boolean is24) {
        // Null facade or an empty daily list yields null without building the helper.
        PlusThreeTile severeThunderStormsTile = null;
        if (dailyData != null && !dailyData.dailyWeatherList.isEmpty()) {
            // A new helper is made on each call; its result may itself be null, and that null is
            // passed back unchanged.
            SevereWeatherStormTile severeWeatherStormTile = new SevereWeatherStormTile();
            severeThunderStormsTile = severeWeatherStormTile.getSevereWeatherStormTile(dailyData, currentLocation, is24);
        }
        return severeThunderStormsTile;
    }

    /**
     * Used to create significant change {@link PlusThreeTile}
     *
     * @return the {@link PlusThreeTile} for significant change
     */
    PlusThreeTile getSignificantChangeTile(PrecipitationFacade precip, SavedLocation currentLocation,
                                           HourlyWeatherFacade hourlyData, int tileSkyCode) {
        PlusThreeTile significantChangeTile = null;
        // A significant-change tile is only sought while the tile sky code is dry; a wet code
        // returns null at once.
        if (!PrecipUtils.isWetForHomescreen(tileSkyCode)) {
            // Precipitation events take priority; the hourly forecast is consulted only when no
            // event produced a tile.
            significantChangeTile = getSignificantChangeTileFromPrecipEvents(precip);
            if (significantChangeTile == null) {
                significantChangeTile = getSignificantChangeTileFromHourlyData(currentLocation, hourlyData);
            }
        }
        return significantChangeTile;
    }

    /**
     * use precip events to create significant change {@link PlusThreeTile}
     *
     * @param precip
     * @return significant change {@link PlusThreeTile} from precip events
     */
    PlusThreeTile getSignificantChangeTileFromPrecipEvents(PrecipitationFacade precip) {
        PlusThreeTile significantChangeTile = null;
        // A null facade or an empty filtered list gives null.
        if (precip != null && !precip.getFilteredHourlyList().isEmpty()) {
            for (Precipitation event : precip.getFilteredHourlyList()) {
                // Events with no type, type 0 or no imminence are skipped.
                if (event.getEventType() != null && event.getEventType() != 0 && event.getImminence() != null) {
                    // A missing intensity counts as 0, which sends snow events to the non-light
                    // snow strings below.
                    int intensity = event.getIntensity() == null ? 0 : event.getIntensity();
                    int imminence = event.getImminence();
                    int eventType = event.getEventType();
                    int typeId = 0;
                    int drawableId = 0;

                    // The event type picks the icon and string family, and imminence 0, 1 or 2
                    // picks possible, likely or definite wording. Any other imminence leaves
                    // typeId at 0.
                    switch (eventType) {
                        case 1: // rain
                            if (imminence == 0) {
                                typeId = R.string.plus_three_rain_possible;
                            } else if (imminence == 1) {
                                typeId = R.string.plus_three_rain_likely;
                            } else if (imminence == 2) {
                                typeId = R.string.plus_three_rain;
                            }
                            drawableId = R.drawable.home_rain_icon; // rain drawable
                            break;
                        case 2: // snow
                            // Only intensity 1 selects the light snow strings; every other
                            // intensity, including a missing one, uses the plain snow strings.
                            if (intensity == 1) { // light snow
                                if (imminence == 0) {
                                    typeId = R.string.plus_three_light_snow_possible;
                                } else if (imminence == 1) {
                                    typeId = R.string.plus_three_light_snow_likely;
                                } else if (imminence == 2) {
                                    typeId = R.string.plus_three_light_snow;
                                }
                            } else {
                                if (imminence == 0) {
                                    typeId = R.string.plus_three_snow_possible;
                                } else if (imminence == 1) {
                                    typeId = R.string.plus_three_snow_likely;
                                } else if (imminence == 2) {
                                    typeId = R.string.plus_three_snow;
                                }
                            }
                            drawableId = R.drawable.home_snow_icon; // snow drawable
                            break;
                        case 3: // wintry mix
                            if (imminence == 0) {
                                typeId = R.string.plus_three_wintry_mix_possible;
                            } else if (imminence == 1) {
                                typeId = R.string.plus_three_wintry_mix_likely;
                            } else if (imminence == 2) {
                                typeId = R.string.plus_three_wintry_mix;
                            }
                            drawableId = R.drawable.home_wintry_mix_icon; // wintrymix drawable
                            break;
                        case 4: // thunderstorm
                            if (imminence == 0) {
                                typeId = R.string.plus_three_thunderstorm_possible;
                            } else if (imminence == 1) {
                                typeId = R.string.plus_three_thunderstorm_likely;
                            } else if (imminence == 2) {
                                typeId = R.string.plus_three_thunderstorm;
                            }
                            // Thunderstorm events reuse the rain icon while keeping their own
                            // strings.
                            drawableId = R.drawable.home_rain_icon; // rain drawable
                            break;

                        // Unknown event types leave typeId at 0, so the event is passed over.
                        default:
                            // do nothing
                    }

                    // A typeId of 0 means this event gave no mapping, and the scan moves on to the
                    // next event.
                    if (typeId != 0) {
                        significantChangeTile = PlusThreeTile.builder()
                                .setIconResId(drawableId)
                                .setTextIdLeft(typeId)
                                .setTextRight(event.formatHour())
                                .setActivityClass(HourlyForecastDetailActivity.class)
                                .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_SIGNIFICANT_CHANGE.getName())
                                .build();
                        // This break leaves the for loop, so the first mappable event wins.
                        // Example: events (snow, imminence 5) then (snow, intensity 1, imminence
                        // 1) skip the first and return light snow likely from the second.
                        break;
                    }
                }
            }
        }
        return significantChangeTile;
    }

    /**
     * use hourly data to create significant change {@link PlusThreeTile}
     *
     * @param currentLocation
     * @param hourlyData
     * @return significant change {@link PlusThreeTile} from hourly data
     */
    PlusThreeTile getSignificantChangeTileFromHourlyData(SavedLocation currentLocation, HourlyWeatherFacade hourlyData) {
        PlusThreeTile significantChangeTile = null;
        if (currentLocation != null && hourlyData != null) {
            // The location's GMT offset, as a string, is what the formatter uses to decide which
            // calendar day a moment falls on.
            String locationGmtDiff = Integer.toString(currentLocation.getGmtDiff());

            //constructing Date in current timezone
            Calendar cal = Calendar.getInstance();
            // Today's date is formatted in the location's offset, not the device zone, so the day
            // comparison below matches the location's calendar.
            cal.setTimeInMillis(new Date().getTime());
            String currentDay = TwcDateFormatter.formatyyyyMMdd(cal.getTime(), locationGmtDiff);
            for (HourlyWeather hour : hourlyData.getFilteredHourlyList()) {
                // An hour with no date ends the whole scan instead of being skipped.
                if (hour.getDateGMT() == null) {
                    break;
                }
                cal.setTimeInMillis(hour.getDateGMT().getTime());
                String gmtDay = TwcDateFormatter.formatyyyyMMdd(cal.getTime(), locationGmtDiff);
                // Only hours on the location's current day are considered; the first hour on
                // another day ends the scan.
                if (gmtDay.equals(currentDay)) {
                    // The first hour reaching 30 stops the scan; 60 or more gives a likely tile
                    // and 30 to 59 a possible tile. Example: hours at 20 then 45 percent pass over
                    // the first and give a possible tile for the second.
                    if (hour.getPrecipitationInt() >= 60) {
                        // The loop breaks even when the helper returns null, such as when the sky
                        // code is missing, so later hours are not tried.
                        significantChangeTile = getLikelyPrecipitationSignificantTile(hour);
                        break;
                    } else if (hour.getPrecipitationInt() >= 30) {
                        significantChangeTile = getPossiblePrecipitationSignificantTile(hour);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return significantChangeTile;
    }

    /**
     * @param hour
     * @return PlusThreeTile for 'Likely Rain' or 'Likely Snow'
     */
    PlusThreeTile getLikelyPrecipitationSignificantTile(HourlyWeather hour) {
        PlusThreeTile significantChangeTile = null;
        // With no sky code the result is null, even if the precipitation type string says rain or
        // snow.
        if (hour.getSky() != null) {
            // Rain is tested before snow, so an hour matching both yields the rain tile; an hour
            // matching neither yields null.
            if (PrecipUtils.isRainForHomescreen(hour.getSky()) || "rain".equals(hour.getPrecipType())) {
                significantChangeTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_rain_icon)
                        .setTextIdLeft(R.string.plus_three_rain_likely)
                        .setTextRight(hour.formatHour())
                        .setActivityClass(HourlyForecastDetailActivity.class)
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_SIGNIFICANT_CHANGE.getName())
                        .build();
            } else if (PrecipUtils.isSnowForHomescreen(hour.getSky()) || "snow".equals(hour.getPrecipType())) {
                significantChangeTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_snow_icon)
                        .setTextIdLeft(R.string.plus_three_snow_likely)
                        .setTextRight(hour.formatHour())
                        .setActivityClass(HourlyForecastDetailActivity.class)
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_SIGNIFICANT_CHANGE.getName())
                        .build();
            }
        }
        return significantChangeTile;
    }

    /**
     * @param hour
     * @return PlusThreeTile for 'Possible Rain' or 'Possible Snow'
     */
    PlusThreeTile getPossiblePrecipitationSignificantTile(HourlyWeather hour) {
        PlusThreeTile significantChangeTile = null;
        // Same rules as the likely variant: a missing sky code gives null, and rain wins over
        // snow.
        if (hour.getSky() != null) {
            if (PrecipUtils.isRainForHomescreen(hour.getSky()) || "rain".equals(hour.getPrecipType())) {
                significantChangeTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_rain_icon)
                        .setTextIdLeft(R.string.plus_three_rain_possible)
                        .setTextRight(hour.formatHour())
                        .setActivityClass(HourlyForecastDetailActivity.class)
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_SIGNIFICANT_CHANGE.getName())
                        .build();
            } else if (PrecipUtils.isSnowForHomescreen(hour.getSky()) || "snow".equals(hour.getPrecipType())) {
                significantChangeTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_snow_icon)
                        .setTextIdLeft(R.string.plus_three_snow_possible)
                        .setTextRight(hour.formatHour())
                        .setActivityClass(HourlyForecastDetailActivity.class)
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_SIGNIFICANT_CHANGE.getName())
                        .build();
            }
        }
        return significantChangeTile;
    }

    /**
     * Used to create no significant change {@link PlusThreeTile}
     *
     * @return the {@link PlusThreeTile} for no significant weather
     */
    PlusThreeTile getNoSignificantChangeTile(HourlyWeatherFacade hourlyData, CurrentWeatherFacade currentWeatherData, SavedLocation currentLocation) {

        // Null hourly or current data, or no location, yields null.
        PlusThreeTile noSignificantChangeTile = null;
        // Each of hourly data, current data and location is required; any null yields null.
        if (hourlyData != null && currentWeatherData != null && currentLocation != null) {
            int rainy = 0;
            int snowy = 0;
            int noSignificantChange = 0;
            // bHasFirst marks that a rain or snow hour has been seen; bRainIsFirst records whether
            // that first one was rain, and later decides ties.
            boolean bHasFirst = false;
            boolean bRainIsFirst = false;

            int gmtDiff = currentLocation.getGmtDiff();
            // Builds a fixed-offset zone id from the whole-hour offset: -5 gives "GMT-5" and 3
            // gives "GMT+3".
            String timeZoneId = "GMT" + (gmtDiff > 0 ? "+" : "") + gmtDiff;
            TimeZone locationTimeZone = TimeZone.getTimeZone(timeZoneId);
            long currTimeInMs = new Date().getTime();

            List<HourlyWeather> hourlyList = hourlyData.getFilteredHourlyList();
            // Looks at no more than the first 12 filtered hours.
            for (int index = 0; index < 12; index++) {
                // With fewer than 12 hours the first pass returns null, so no tile is made from a
                // short list.
                if (hourlyList.size() < 12) {
                    return null;
                }
                HourlyWeather hour = hourlyList.get(index);
                // An hour with no date is skipped and goes into none of the three counts.
                if (hour.getDateGMT() != null) {
                    // The first hour that is not on the current day in the location's zone ends
                    // counting.
                    if (!DateUtil.isSameDay(locationTimeZone, currTimeInMs, hour.getDateGMT().getTime())) {
                        break;
                    }

                    // Hours at 30 percent or more are sorted into rain or snow by sky code or
                    // precipitation type; everything else, including a missing sky code, counts as
                    // no significant change.
                    if (hour.getPrecipitationInt() >= 30 /*"possible rain/snow" or higher*/) {
                        Integer sky = hour.getSky();
                        if (sky != null) {
                            if (PrecipUtils.isRainForHomescreen(sky) || "rain".equals(hour.getPrecipType())) {
                                rainy++;
                                // Only the first rain-or-snow hour sets the flags, so bRainIsFirst
                                // is true exactly when that hour was rain.
                                if (!bHasFirst) {
                                    bRainIsFirst = true;
                                    bHasFirst = true;
                                }
                            } else if (PrecipUtils.isSnowForHomescreen(sky) || "snow".equals(hour.getPrecipType())) {
                                snowy++;
                                // A first snow hour sets bHasFirst and leaves bRainIsFirst false,
                                // so later rain hours cannot make rain first.
                                if (!bHasFirst) {
                                    bHasFirst = true;
                                }
                            } else {
                                noSignificantChange++;
                            }
                        } else {
                            noSignificantChange++;
                        }
                    } else {
                        noSignificantChange++;
                    }
                }
            }
            // The three counts decide the tile; if no count wins, the result is null.
            noSignificantChangeTile = getTodayTonightTile(currentLocation, currentWeatherData, rainy, snowy, noSignificantChange, bRainIsFirst);
        }
        return noSignificantChangeTile;
    }

    private PlusThreeTile getTodayTonightTile(SavedLocation currentLocation, CurrentWeatherFacade currentWeatherData, int rainy, int snowy, int noSignificantChange, boolean bRainIsFirst) {
        // The hour is taken in the location's GMT offset, not the device zone.
        TimeOfDay timeOfDay = getTimeOfDay(System.currentTimeMillis(), currentLocation.getGmtDiff());
        int hours = timeOfDay.getHours();

        PlusThreeTile todayTonightTile;
        // Local hours 6 through 15 inclusive use the today label; all other hours, such as 16:00
        // or 05:59, use tonight.
        if (hours <= 15 && hours >= 6) {
            todayTonightTile = getTodayTile(currentWeatherData, rainy, snowy, noSignificantChange, bRainIsFirst);
        } else {
            todayTonightTile = getTonightTile(currentWeatherData, rainy, snowy, noSignificantChange, bRainIsFirst);
        }
        return todayTonightTile;
    }

    private PlusThreeTile getTonightTile(CurrentWeatherFacade currentWeatherData, int rainy, int snowy, int noSignificantChange, boolean bRainIsFirst) {
        PlusThreeTile todayTonightTile = null;

        // Rain wins only with strictly more hours than snow and than no-change hours. Example:
        // rainy 5, snowy 2, no change 4 gives mostly rain.
        if (rainy > snowy && rainy > noSignificantChange) {
            todayTonightTile = PlusThreeTile.builder()
                    .setIconResId(R.drawable.home_rain_icon)
                    .setTextIdLeft(R.string.plus_three_tonight)
                    .setTextIdRight(R.string.plus_three_mostly_rain)
                    .setActivityClass(HourlyForecastDetailActivity.class)
                    .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_NO_SIGNIFICANT_CHANGE.getName())
                    .build();
        } else if (snowy > rainy && snowy > noSignificantChange) {
            todayTonightTile = PlusThreeTile.builder()
                    .setIconResId(R.drawable.home_snow_icon)
                    .setTextIdLeft(R.string.plus_three_tonight)
                    .setTextIdRight(R.string.plus_three_mostly_snow)
                    .setActivityClass(HourlyForecastDetailActivity.class)
                    .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_NO_SIGNIFICANT_CHANGE.getName())
                    .build();
        } else if (rainy == snowy
                && rainy + snowy > noSignificantChange) {
            if (bRainIsFirst) {
                todayTonightTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_rain_icon)
                        .setTextIdLeft(R.string.plus_three_tonight)
                        .setTextIdRight(R.string.plus_three_mostly_rain)
                        .setActivityClass(HourlyForecastDetailActivity.class)
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_NO_SIGNIFICANT_CHANGE.getName())
                        .build();
            } else {
                todayTonightTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_snow_icon)
                        .setTextIdLeft(R.string.plus_three_tonight)
                        .setTextIdRight(R.string.plus_three_mostly_snow)
                        .setActivityClass(HourlyForecastDetailActivity.class)
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_NO_SIGNIFICANT_CHANGE.getName())
                        .build();
            }
        }
        return todayTonightTile;
    }

    private PlusThreeTile getTodayTile(CurrentWeatherFacade currentWeatherData, int rainy, int snowy, int noSignificantChange, boolean bRainIsFirst) {
        PlusThreeTile todayTonightTile = null;

        // Same decision rules as the tonight tile, with the today label on the left.
        if (rainy > snowy && rainy > noSignificantChange) {
            todayTonightTile = PlusThreeTile.builder()
                    .setIconResId(R.drawable.home_rain_icon)
                    .setTextIdLeft(R.string.plus_three_today)
                    .setTextIdRight(R.string.plus_three_mostly_rain)
                    .setActivityClass(HourlyForecastDetailActivity.class)
                    .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_NO_SIGNIFICANT_CHANGE.getName())
                    .build();
        } else if (snowy > rainy && snowy > noSignificantChange) {
            todayTonightTile = PlusThreeTile.builder()
                    .setIconResId(R.drawable.home_snow_icon)
                    .setTextIdLeft(R.string.plus_three_today)
                    .setTextIdRight(R.string.plus_three_mostly_snow)
                    .setActivityClass(HourlyForecastDetailActivity.class)
                    .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_NO_SIGNIFICANT_CHANGE.getName())
                    .build();
        } else if (rainy == snowy
                && rainy + snowy > noSignificantChange) {
            if (bRainIsFirst) {
                todayTonightTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_rain_icon)
                        .setTextIdLeft(R.string.plus_three_today)
                        .setTextIdRight(R.string.plus_three_mostly_rain)
                        .setActivityClass(HourlyForecastDetailActivity.class)
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_NO_SIGNIFICANT_CHANGE.getName())
                        .build();
            } else {
                todayTonightTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_snow_icon)
                        .setTextIdLeft(R.string.plus_three_today)
                        .setTextIdRight(R.string.plus_three_mostly_snow)
                        .setActivityClass(HourlyForecastDetailActivity.class)
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_NO_SIGNIFICANT_CHANGE.getName())
                        .build();
            }
        }
        return todayTonightTile;
    }

    /**
     * Used to create Video {@link PlusThreeTile}
     *
     * @return the {@link PlusThreeTile} for video
     */
    PlusThreeTile getVideoTile(VideoMessage video) {
        PlusThreeTile videoTile = null;
        // Both values are integer resources, so whether video tiles appear at all is set by
        // resource configuration, not by code.
        int visibility = AbstractTwcApplication.getRootContext().getResources().getInteger(com.weather.samsung.R.integer.lift_video_visibility);
        if (visibility == AbstractTwcApplication.getRootContext().getResources().getInteger(com.weather.samsung.R.integer.visibility_visible) && video != null) {
            // A video tile has a thumbnail, the teaser title and the video itself instead of an
            // icon and target activity.
            videoTile = PlusThreeTile.builder()
                    .setThumbnailUrl(video.getThumbnailUrl(ThumbnailSize.MEDIUM))
                    .setTextLeft(video.getTeaserTitle())
                    .setVideo(video)
                    .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_VIDEO_TILE.getName())
                    .build();
        }
        return videoTile;
    }

    /**
     * Used to create FeelLike {@link PlusThreeTile}
     *
     * @return the {@link PlusThreeTile} for feelLike
     */
    PlusThreeTile getFeelsLikeTile(CurrentWeatherFacade currentWeatherData) {
        PlusThreeTile feelsLikeTile = null;

        // Both temperatures are compared in Fahrenheit whatever units are displayed; either one
        // missing gives no tile.
        if ((currentWeatherData != null) && (currentWeatherData.getCurrentTempFahrenheit() != null)
                && (currentWeatherData.getFeelsLikeFahrenheit() != null)) {

            // The tile needs a gap of at least 5 degrees Fahrenheit in either direction. Example:
            // 80 actual and 86 feels-like (gap 6) shows; 80 and 84 (gap 4) does not.
            if (Math.abs(currentWeatherData.getCurrentTempFahrenheit() - currentWeatherData.getFeelsLikeFahrenheit()) >= 5) {

                feelsLikeTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_feels_like_icon)
                        .setTextIdLeft(R.string.plus_three_feels_like)
                        .setTextRight(currentWeatherData.getFeelsLikeTemp().format())
                        .setModuleId("current-conditions")
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_FEELS_LIKE_TILE.getName())
                        .build();
            }
        }
        return feelsLikeTile;
    }

    /**
     * Used to create Sunrise/Sunset{@link PlusThreeTile}
     *
     * @return the {@link PlusThreeTile} for Sunrise/Sunset
     */

    PlusThreeTile getSunriseSunsetTile(SavedLocation currentLocation, CurrentWeatherFacade currentData, DailyWeatherFacade dailyData) {

        PlusThreeTile sunriseSunsetTile = null;

        if (currentData != null) {
            // One clock reading is shared by all three branches so they test the same moment.
            long curTime = System.currentTimeMillis();
            // The branches are tried in order: before today's sunrise shows today's sunrise, after
            // sunset shows tomorrow's sunrise from daily entry 1, and after sunrise from local
            // hour 11 shows today's sunset.
            if (currentData.getSunsetMs() != null && currentData.getSunriseMs() != null
                    && curTime < currentData.getSunriseMs()) {//before sunrise
                sunriseSunsetTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_sunsrise_sunset_icon)
                        .setTextIdLeft(R.string.plus_three_sunrise)
                        .setTextRight(currentData.getSunrise())
                        .setActivityClass(DailyForecastDetailActivity.class)
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_SUNSET_TILE.getName())
                        .build();
            } else if (currentData.getSunsetMs() != null && curTime > currentData.getSunsetMs() && dailyData != null && dailyData.dailyWeatherList.size() > 1 && dailyData.dailyWeatherList.get(1) != null) {//after sunset
                sunriseSunsetTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_sunsrise_sunset_icon)
                        .setTextIdLeft(R.string.plus_three_sunrise)
                        .setTextRight(dailyData.dailyWeatherList.get(1).getSunrise())
                        .setActivityClass(DailyForecastDetailActivity.class)
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_SUNSET_TILE.getName())
                        .build();
            } else if (currentData.getSunriseMs() != null && curTime > currentData.getSunriseMs() && currentLocation != null && getTimeOfDay(curTime, currentLocation.getGmtDiff()).getHours() >= 11) {//after sunrise, from 11AM
                sunriseSunsetTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_sunsrise_sunset_icon)
                        .setTextIdLeft(R.string.plus_three_sunset)
                        .setTextRight(currentData.getSunset())
                        .setActivityClass(DailyForecastDetailActivity.class)
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_SUNSET_TILE.getName())
                        .build();
            }
        }

        return sunriseSunsetTile;
    }

    /**
     * Used to create Snow Accumulation {@link PlusThreeTile}
     *
     * @return the {@link PlusThreeTile} for Snow Accumulation
     */
    PlusThreeTile getSnowAccumulationTile(DailyWeatherFacade dailyData) {
        PlusThreeTile snowAccumulationTile = null;
        // Only the first daily entry, today, is used, and it must exist and not be null.
        if (dailyData != null && !dailyData.dailyWeatherList.isEmpty() && dailyData.dailyWeatherList.get(0) != null) {
            String snowTxt;
            DailyWeather dw = dailyData.dailyWeatherList.get(0);
            // The day or night snow range is chosen by the entry's own day-part flag.
            if (dw.isUseDayPart()) {
                snowTxt = dw.getDaySnowRange();
            } else {
                snowTxt = dw.getNightSnowRange();
            }

            // A null or empty range gives no tile.
            if (snowTxt != null && !TextUtils.isEmpty(snowTxt)) {
                // Appends a unit suffix: English units turn a range of "1-3" into "1-3 IN", and
                // any other unit type gives "1-3 CM".
                snowTxt = String.format("%s%s", snowTxt, DataUnits.getCurrentUnitType() == UnitType.ENGLISH ? " IN" : " CM");
                snowAccumulationTile = PlusThreeTile.builder()
                        .setIconResId(R.drawable.home_snow_icon)
                        .setTextIdLeft(R.string.plus_three_tooday_snow_accumulation)
                        .setTextRight(snowTxt)
                        .setActivityClass(getMapActivityIntentClass(DailyForecastDetailActivity.class))
                        .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_SNOW_ACCUMULATION.getName())
                        .build();
            }
        }

        return snowAccumulationTile;
    }

    /**
     * Used to create Tomorrow Forecast {@link PlusThreeTile}
     *
     * @return the {@link PlusThreeTile} for Tomorrow Forecast
     */
    PlusThreeTile getTomorrowForecastTile(DailyWeatherFacade dailyData, SavedLocation currentLocation) {
        PlusThreeTile tomorrowForecastTile = null;
        // With no location the local hour cannot be found, so the result is null.
        if (currentLocation != null) {
            TimeOfDay timeOfDay = getTimeOfDay(System.currentTimeMillis(), currentLocation.getGmtDiff());
            int hours = timeOfDay.getHours();
            //from 6PM
            if (hours > 17 && dailyData != null && dailyData.dailyWeatherList.size() > 1) {
                DailyWeather tomorrow = dailyData.dailyWeatherList.get(1);
                Integer sky = tomorrow.getIcon();
                // A missing icon for tomorrow gives no tile.
                if (sky != null) {
                    Resources resources = AbstractTwcApplication.getRootContext().getResources();
                    // Low precipitation (under 10) shows tomorrow's headline, but only on US
                    // English devices. Elsewhere such a day falls through to the rain and snow
                    // tests below.
                    if (tomorrow.getPrecipitationInt() != null && tomorrow.getPrecipitationInt() < 10
                            && LocaleUtil.isDeviceInUSEnglish()) {
                        tomorrowForecastTile = PlusThreeTile.builder()
                                .setIconResId(R.drawable.home_tonight_tomorrow_icon)
                                .setTextIdLeft(R.string.plus_three_tomorrow)
                                .setTextRight(tomorrow.getHeadline())
                                .setActivityClass(DailyForecastDetailActivity.class)
                                .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_TOMORROW_FORECAST_TILE.getName())
                                .build();
                    } else if (PrecipUtils.isRainForHomescreen(sky) || "rain".equals(dailyData.dailyWeatherList.get(1).getDayPrecipType())) {
                        tomorrowForecastTile = PlusThreeTile.builder()
                                .setIconResId(R.drawable.home_tonight_tomorrow_icon)
                                .setTextIdLeft(R.string.plus_three_tomorrow)
                                .setTextRight(resources.getString(R.string.plus_three_tomorrow_rain) + " " + tomorrow.getPrecipitation().format())
                                .setActivityClass(DailyForecastDetailActivity.class)
                                .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_TOMORROW_FORECAST_TILE.getName())
                                .build();
                    } else if (PrecipUtils.isSnowForHomescreen(sky) || "snow".equals(dailyData.dailyWeatherList.get(1).getDayPrecipType())) {
                        tomorrowForecastTile = PlusThreeTile.builder()
                                .setIconResId(R.drawable.home_tonight_tomorrow_icon)
                                .setTextIdLeft(R.string.plus_three_tomorrow)
                                .setTextRight(resources.getString(R.string.plus_three_tomorrow_snow) + " " + tomorrow.getPrecipitation().format())
                                .setActivityClass(DailyForecastDetailActivity.class)
                                .setlocalyticsTileToBeRecorded(PlusThreeTags.HomeScreenPlusThreeValues.PLUS_THREE_TOMORROW_FORECAST_TILE.getName())
                                .build();
                    }
                }
            }
        }

        return tomorrowForecastTile;
    }

    /**
     * Creates a TimeOfDay object based on the GMT offset for the given location
     */
    private TimeOfDay getTimeOfDay(long time, int gmtDiff) {
        // Uses the same fixed-offset id scheme as the no-change tile, so "GMT-5" for -5, and the
        // calendar fields reflect that offset rather than the device zone.
        String timeZoneId = "GMT" + (gmtDiff > 0 ? "+" : "") + gmtDiff;
        TimeZone locationTimeZone = TimeZone.getTimeZone(timeZoneId);
        Calendar locationCal = Calendar.getInstance(locationTimeZone);
        locationCal.setTimeInMillis(time);

        // The hour read by callers comes from this calendar, so time-of-day limits such as 6 to
        // 15, 11 and after 17 are in location time.
        return TimeOfDay.builderFor(locationCal).build();
    }
}
