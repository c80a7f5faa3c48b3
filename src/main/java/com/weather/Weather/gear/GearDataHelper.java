/*
 * Serves the watch the weather the app holds for one location. The singleton registers on the
 * DataAccessLayer bus when first created, and each CurrentWeatherFacade posted there sends an
 * UPDATE broadcast. setGearWeatherInfo packs one location's weather into a single REFRESH
 * broadcast, while the public getters read the same values one at a time. The location is the
 * follow-me location when asked and present, else the first fixed location, else the current one.
 * Each getter fetches the facade again, so values from separate calls can come from different
 * data.
 */
package com.weather.Weather.gear;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.otto.Subscribe;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.facade.DailyWeather;
import com.weather.commons.facade.HourlyWeather;
import com.weather.commons.facade.PlusThreeFacade;
import com.weather.commons.facade.TurboWeatherAlertFacade;
import com.weather.commons.locations.LocationManager;
import com.weather.commons.ups.ui.WxIconItem;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.locations.SavedLocation;
import com.weather.util.app.AbstractTwcApplication;
import com.weather.util.prefs.TwcPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather the watch shows: the data the app holds for the follow-me location (location service on)
 * or the first saved one. Tells WeatherInfoProvider (…gear.action.UPDATE) when fresh weather arrives.
 */
public final class GearDataHelper {
    /**
     * Prefix shared by the action names and every extra key.
     */
    private static final String KEY = "com.weather.Weather.gear.";
    private static GearDataHelper instance;

    private GearDataHelper() {
    }

    /**
     * Synchronized, so only one instance is ever created and it is registered on the bus once.
     */
    public static synchronized GearDataHelper getInstance() {
        if (instance == null) {
            instance = new GearDataHelper();
            DataAccessLayer.BUS.register(instance);
        }
        return instance;
    }

    /**
     * Called by the bus for every current-weather facade posted, whatever its location; the
     * broadcast carries only the extra "info" = "gear".
     */
    @Subscribe
    public void onWeather(CurrentWeatherFacade facade) {
        AbstractTwcApplication.getRootContext().sendBroadcast(new Intent(KEY + "action.UPDATE").putExtra("info", "gear"));
    }

    /** Sends the weather of the location to WeatherInfoProvider as a …gear.action.REFRESH broadcast. */
    public void setGearWeatherInfo(boolean useLbs) {
        SavedLocation location = getLocation(useLbs);
        PlusThreeFacade data = FlagshipApplication.getInstance().getWeatherDataManager().getPlusThreeFacade(location);
        // No broadcast at all without data or with empty current data.
        if (data == null || data.getCurrentData().isEmpty()) {
            return;
        }
        CurrentWeatherFacade current = data.getCurrentData();
        // Today is the first daily entry; with no daily entries the high, low and precipitation
        // extras are null.
        DailyWeather today = data.getDailyData().dailyWeatherList.isEmpty() ? null : data.getDailyData().dailyWeatherList.get(0);
        TurboWeatherAlertFacade alerts = current.getTurboWeatherAlertsFacade();
        // Both checks guard the get(0) used for the headline below.
        boolean hasAlert = alerts != null && !alerts.getSunAlertList().isEmpty();
        // Without an alert the severity is -1, the count 0 and the title null.
        Intent intent = new Intent(KEY + "action.REFRESH")
                .putExtra(KEY + "LOCATION_NAME_KEY", location.getNickname())
                .putExtra(KEY + "TEMPERATURE_KEY", current.getCurrentTemp().formatShort())
                .putExtra(KEY + "HIGH_TEMPERATURE_KEY", today == null ? null : today.getHighTemp().formatShort())
                .putExtra(KEY + "LOW_TEMPERATURE_KEY", today == null ? null : today.getLowTemp().formatShort())
                .putExtra(KEY + "WIND_SPEED_KEY", current.getWind())
                .putExtra(KEY + "PRECIPITATION_KEY", today == null ? null : today.getPrecipitation().format())
                .putExtra(KEY + "SUNRISE_KEY", current.getSunrise())
                .putExtra(KEY + "SUNSET_KEY", current.getSunset())
                .putExtra(KEY + "ICON_KEY", current.getSkyCode())
                .putExtra(KEY + "TITLE_KEY", hasAlert ? alerts.getSunAlertList().get(0).getHeadline() : null)
                .putExtra(KEY + "ALERT_SEVERITY_KEY", hasAlert ? alerts.getSeverity() : -1)
                .putExtra(KEY + "ALERT_COUNT_KEY", hasAlert ? alerts.getSunAlertList().size() : 0);
        AbstractTwcApplication.getRootContext().sendBroadcast(intent);
    }

    /**
     * Example: useLbs true with no follow-me location and fixed locations [Home, Work] gives Home;
     * with no fixed locations it gives the current location.
     */
    private static SavedLocation getLocation(boolean useLbs) {
        LocationManager locationManager = FlagshipApplication.getInstance().getLocationManager();
        if (useLbs && locationManager.getFollowMeLocation() != null) {
            return locationManager.getFollowMeLocation();
        }
        List<SavedLocation> fixed = locationManager.getFixedLocations();
        return fixed.isEmpty() ? locationManager.getCurrentLocation() : fixed.get(0);
    }

    public SavedLocation getSavedLocation() {
        // Location service use comes from the USE_LBS preference, off when unset.
        return getLocation(TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false));
    }

    /**
     * Fetched anew on each call, so every getter sees the data as it stands at that moment.
     */
    private PlusThreeFacade getData() {
        return FlagshipApplication.getInstance().getWeatherDataManager().getPlusThreeFacade(getSavedLocation());
    }

    /** Null without current weather. */
    private CurrentWeatherFacade getCurrent() {
        PlusThreeFacade data = getData();
        // The same emptiness rule as setGearWeatherInfo.
        return data == null || data.getCurrentData().isEmpty() ? null : data.getCurrentData();
    }

    private DailyWeather getToday() {
        PlusThreeFacade data = getData();
        return data == null || data.getDailyData().dailyWeatherList.isEmpty() ? null : data.getDailyData().dailyWeatherList.get(0);
    }

    private TurboWeatherAlertFacade getAlerts() {
        CurrentWeatherFacade current = getCurrent();
        return current == null ? null : current.getTurboWeatherAlertsFacade();
    }

    public boolean isCurrentWeatherDataFacadeAvailable() {
        return getCurrent() != null;
    }

    /**
     * Maps the sky code to the watch icon resource and decodes a new Bitmap on each call, with
     * nothing cached.
     */
    public Bitmap getSvgIcon() {
        CurrentWeatherFacade current = getCurrent();
        return current == null ? null : decode(new WxIconItem(current.getSkyCode()).getGearIconId());
    }

    public Bitmap getAlwaysOnSvgIcon() {
        CurrentWeatherFacade current = getCurrent();
        return current == null ? null : decode(new WxIconItem(current.getSkyCode()).getGearBlackWhiteIconId());
    }

    private static Bitmap decode(int resId) {
        Context context = AbstractTwcApplication.getRootContext();
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** "72°"; null without current weather. */
    public String getCurrentTemp() {
        CurrentWeatherFacade current = getCurrent();
        return current == null ? null : current.getCurrentTemp().formatShort();
    }

    /**
     * Null when there is no daily entry.
     */
    public String getHiTemp() {
        DailyWeather today = getToday();
        return today == null ? null : today.getHighTemp().formatShort();
    }

    public String getLoTemp() {
        DailyWeather today = getToday();
        return today == null ? null : today.getLowTemp().formatShort();
    }

    public String getWind() {
        CurrentWeatherFacade current = getCurrent();
        return current == null ? null : current.getWind();
    }

    /** Today's chance of precipitation, "20%". */
    public String getPrecipitation() {
        DailyWeather today = getToday();
        return today == null ? null : today.getPrecipitation().format();
    }

    /** "7:41 AM", or "07:41" in 24-hour mode; null without current weather. */
    public String getSunrise() {
        CurrentWeatherFacade current = getCurrent();
        return current == null ? null : current.getSunrise();
    }

    public String getSunset() {
        CurrentWeatherFacade current = getCurrent();
        return current == null ? null : current.getSunset();
    }

    /**
     * True only with an alerts facade whose list is not empty.
     */
    public boolean isAlertAvailable() {
        TurboWeatherAlertFacade alerts = getAlerts();
        return alerts != null && !alerts.getSunAlertList().isEmpty();
    }

    /** The first alert's headline. */
    public String getTitle() {
        // Fetches the alerts again after the check, so the data can change between the two reads.
        return isAlertAvailable() ? getAlerts().getSunAlertList().get(0).getHeadline() : null;
    }

    /**
     * -1 only without an alerts facade; a facade with an empty list still gives its severity,
     * unlike the broadcast, which sends -1 unless an alert exists.
     */
    public int getSev() {
        TurboWeatherAlertFacade alerts = getAlerts();
        return alerts == null ? -1 : alerts.getSeverity();
    }

    /**
     * 0 without an alerts facade, else the list size.
     */
    public int getAlertSize() {
        TurboWeatherAlertFacade alerts = getAlerts();
        return alerts == null ? 0 : alerts.getSunAlertList().size();
    }

    /** The hours from the one under way on; empty without data. */
    public List<HourlyWeather> getHourlyData() {
        PlusThreeFacade data = getData();
        // A new empty list on each call without data.
        return data == null ? new ArrayList<HourlyWeather>() : data.getHourlyData().getFilteredHourlyList();
    }
}
