package com.weather.dal2.locations;

import com.google.gson.Gson;
import com.weather.dal2.DalPrefs;

/**
 * The location the device was last found at, kept in the data layer's preferences.
 */
public final class FollowMe {

    private static final FollowMe INSTANCE = new FollowMe();

    private FollowMe() {
    }

    public static FollowMe getInstance() {
        return INSTANCE;
    }

    /**
     * Null while the device's location is unknown.
     */
    public SavedLocation getLocation() {
        String json = DalPrefs.getInstance().getString(DalPrefs.Keys.FOLLOW_ME_LOCATION, null);
        return json == null ? null : new Gson().fromJson(json, SavedLocation.class);
    }

    public void setLocation(SavedLocation location) {
        DalPrefs.getInstance().putString(DalPrefs.Keys.FOLLOW_ME_LOCATION, location == null ? null : new Gson().toJson(location));
    }
}
