/*
 * Gives the whole quick menu one shared preference store, keyed only by the three Keys constants;
 * the private constructor keeps callers on getInstance.
 */
package com.weather.Weather.quickmenu;

import com.weather.util.prefs.Prefs;

/**
 * Persisted objects for Quick Menu
 */
public final class QuickMenuPrefs {

    private static final Prefs<QuickMenuPrefs.Keys> INSTANCE = new Prefs<>("QUICK_PREFS_V1");

    private QuickMenuPrefs() {}

    public static Prefs<QuickMenuPrefs.Keys> getInstance() {
        return INSTANCE;
    }

    public enum Keys {
        USE_QUICK_MENU,FACADE_JSON,USE_QUICK_MENU_EVERYWHERE
    }
}
