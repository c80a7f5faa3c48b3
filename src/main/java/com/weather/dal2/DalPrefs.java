package com.weather.dal2;

import com.weather.util.prefs.Prefs;

/**
 * The data layer's settings and saved state (app running flag, saved locations).
 */
public final class DalPrefs {

    private static final Prefs<DalPrefs.Keys> INSTANCE = new Prefs<>("DAL_PREFS");

    private DalPrefs() {
    }

    public static Prefs<DalPrefs.Keys> getInstance() {
        return INSTANCE;
    }

    public enum Keys {
        IS_APP_RUNNING, FIXED_LOCATIONS, FOLLOW_ME_LOCATION
    }
}
