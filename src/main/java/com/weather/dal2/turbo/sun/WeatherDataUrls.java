/*
 * Builds request URLs: one aggregate URL that fetches every listed product for a point, and a ski
 * URL on the DSX server. The aggregate template is assembled once at class initialization from the
 * configured base URL, the product keys joined by semicolons, and a query string with {TURBO_...}
 * placeholders; buildTurboUrl fills those placeholders on each call. The product key constants are
 * also the JSON keys that records read, as WWIRSunRecord.createRecord does with WWIR.
 */
package com.weather.dal2.turbo.sun;

import com.google.common.base.Joiner;
import com.weather.dal2.TwcDataServer;
import com.weather.dal2.config.DalConfigManager;
import com.weather.dal2.dsx.DsxRecordEnum;
import com.weather.dal2.locations.LocationUtils;
import com.weather.util.DataUnits;
import com.weather.util.UnitType;
import com.weather.util.date.TwcDateFormatter;
import com.weather.util.device.LocaleUtil;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class WeatherDataUrls {
    /**
     * LITERAL makes the braces plain text; without it Pattern.compile would reject the leading
     * brace as regex repetition syntax.
     */
    private static final Pattern LAT_LONG_PATTERN = Pattern.compile("{TURBO_LAT_LNG}", Pattern.LITERAL);
    private static final Pattern YESTERDAY_DATE_PATTERN = Pattern.compile("{TURBO_YESTERDAY}", Pattern.LITERAL);
    private static final Pattern LANGUAGE_PATTERN = Pattern.compile("{TURBO_LANGUAGE}", Pattern.LITERAL);
    private static final Pattern UNIT_TYPE_PATTERN = Pattern.compile("{TURBO_UNIT_TYPE}", Pattern.LITERAL);

    public static final String POLLEN_OBS = "vt1pollenobs";
    public static final String POLLEN_FORECAST = "vt1pollenforecast";
    public static final String PAST_POLLEN = "vt1pastpollen";
    public static final String BREATHING_INDEX = "vt1breathingindex";
    public static final String DAILY_FORECAST = "vt1dailyforecast";
    public static final String ALERT_HEADLINE = "vt1alerts";
    public static final String DAY_PART = "vt1daypart";
    public static final String FLU = "vt1flu";
    public static final String PAST_FLU = "vt1pastflu";
    public static final String HOURLY_FORECAST = "vt1hourlyforecast";
    public static final String OBSERVATION = "vt1observation";
    public static final String WWIR = "vt1wwir";
    public static final String PRECIPITATION = "vt1precipitation";
    public static final String LIGHTNING = "vt1lightning";
    /**
     * Evaluated once when the class loads, so later changes to the configured base URL are not
     * picked up. The result is the base URL plus
     * "vt1pollenobs;vt1pollenforecast;…;vt1precipitation" in argument order, followed by the
     * placeholder query string.
     */
    public static final String TURBO_AGGREGATE = DalConfigManager.INSTANCE.getDalConfig().getTurboUrl() + buildAggregate(
            POLLEN_OBS,
            POLLEN_FORECAST,
            PAST_POLLEN,
            BREATHING_INDEX,
            DAILY_FORECAST,
            ALERT_HEADLINE,
            DAY_PART,
            FLU,
            PAST_FLU,
            HOURLY_FORECAST,
            OBSERVATION,
            LIGHTNING,
            WWIR,
            PRECIPITATION) + buildTurboUrlParams();


    private static String buildAggregate(String... products) {
        return Joiner.on(";").join(products);
    }

    private static String buildTurboUrlParams() {
        return "?pollenDays=1&pollenStartDate={TURBO_YESTERDAY}&geocode={TURBO_LAT_LNG}&format=json&language={TURBO_LANGUAGE}&units={TURBO_UNIT_TYPE}&apiKey=YOUR_API_KEY";
    }

    private WeatherDataUrls() {
    }

    /**
     * Reads the current unit type from DataUnits at each call.
     */
    public static String buildTurboUrl(double lat, double lng) {
		return buildTurboUrl(lat, lng, DataUnits.getCurrentUnitType());
    }

    /**
     * The calendar steps back one day in the default time zone and is formatted with that same
     * zone, so the date is yesterday in local time. Each of the four replacements swaps every
     * occurrence of its placeholder.
     */
    public static String buildTurboUrl(double lat, double lng, UnitType unitType) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        // Uses the same precision-2 formatting that TurboSunSets.hasDataFor compares against the
        // response id.
        String url = LAT_LONG_PATTERN.matcher(TURBO_AGGREGATE).replaceAll(LocationUtils.formatLatLong(lat, lng, 2));
        url = YESTERDAY_DATE_PATTERN.matcher(url).replaceAll(TwcDateFormatter.formatyyyyMMddUSLocale(cal.getTime(), TimeZone.getDefault()));
        url = LANGUAGE_PATTERN.matcher(url).replaceAll(LocaleUtil.getFormattedLocaleAdjustedToSupportTurbo("-"));
		return UNIT_TYPE_PATTERN.matcher(url).replaceAll(unitType.getTurboUnit());
    }


    public static String getSkiUrl(String keyTypeCountry) {
        return getSkiUrl(TwcDataServer.getDsxDataUrl(), keyTypeCountry);
    }

    /**
     * Takes the server explicitly, while the public overload supplies
     * TwcDataServer.getDsxDataUrl(); the locale is read on every call, so the path follows the
     * current locale.
     */
    static String getSkiUrl(String dsxServer, String keyTypeCountry) {
        String locale = LocaleUtil.getLocale().toString();
        return dsxServer + "/"
               + DsxRecordEnum.getPathWithLocaleAndKeyTypeCountry(locale, keyTypeCountry)
               + "?api=" + TwcDataServer.getApiKey();
    }

}
