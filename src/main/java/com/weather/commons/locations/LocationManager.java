package com.weather.commons.locations;

import com.weather.Weather.app.FlagshipApplication;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.locations.CurrentLocationChangeEvent;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;
import com.weather.util.prefs.TwcPrefs;

import java.util.List;

/**
 * Which location the app shows now (the current location), chosen among the saved (fixed) locations
 * and the device's own (follow-me) location. Each change is posted on DataAccessLayer.BUS as a
 * CurrentLocationChangeEvent.
 */
public class LocationManager {

    private static final String TAG = "LocationManager";

    private SavedLocation currentLocation;

    public static LocationManager getLocationManager() {
        return FlagshipApplication.getInstance().getLocationManager();
    }

    public synchronized SavedLocation getCurrentLocation() {
        return currentLocation;
    }

    public synchronized boolean hasLocation() {
        return currentLocation != null;
    }

    public List<SavedLocation> getFixedLocations() {
        return FixedLocations.getInstance().viewLocations();
    }

    public SavedLocation getFollowMeLocation() {
        return FollowMe.getInstance().getLocation();
    }

    /**
     * Picks the current location the app starts with: the follow-me location when location-based
     * service is on and the device's location is known, else the first saved location, else the
     * follow-me location. Nothing changes when there is none.
     */
    public void setCurrentLocation() {
        SavedLocation followMe = getFollowMeLocation();
        List<SavedLocation> fixed = getFixedLocations();
        SavedLocation location;
        if (followMe != null && TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false)) {
            location = followMe;
        } else {
            location = fixed.isEmpty() ? followMe : fixed.get(0);
        }
        setCurrentLocation(location, TAG, CurrentLocationChangeEvent.Cause.APP_RESTORE);
    }

    /**
     * The current location; when there is none yet (a fresh process), it is first picked as at the app's
     * start (setCurrentLocation()).
     */
    public SavedLocation restoreCurrentLocation() {
        if (getCurrentLocation() == null) {
            setCurrentLocation();
        }
        return getCurrentLocation();
    }

    public void setFollowMeAsCurrent(String tag, CurrentLocationChangeEvent.Cause cause) {
        setCurrentLocation(getFollowMeLocation(), tag, cause);
    }

    /**
     * Makes the location current; a null location is ignored.
     */
    public void setCurrentLocation(SavedLocation location, String tag, CurrentLocationChangeEvent.Cause cause) {
        if (location == null) {
            LogUtil.d(TAG, LoggingMetaTags.TWC_DAL_LBS, "%s: no location to make current (%s)", tag, cause);
            return;
        }
        synchronized (this) {
            currentLocation = location;
        }
        LogUtil.d(TAG, LoggingMetaTags.TWC_DAL_LBS, "%s: current location %s (%s)", tag, location, cause);
        DataAccessLayer.BUS.post(new CurrentLocationChangeEvent(location, cause));
    }
}
