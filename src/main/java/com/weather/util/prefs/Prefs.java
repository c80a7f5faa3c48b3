/*
 * Gives typed access to one named SharedPreferences file: each call looks the file up through the
 * application's root context and stores under the enum key's name(), so renaming a constant
 * orphans its saved value.
 */
package com.weather.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.weather.util.app.AbstractTwcApplication;

/**
 * A SharedPreferences file of the app, read and written by enum keys (the key's name is the stored key).
 */
public class Prefs<K extends Enum<K>> {

    private final String prefsFileName;

    public Prefs(String prefsFileName) {
        this.prefsFileName = prefsFileName;
    }

    /**
     * Looked up on every call rather than kept in a field; MODE_PRIVATE keeps the file to this
     * app.
     */
    private SharedPreferences prefs() {
        return AbstractTwcApplication.getRootContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(K key, boolean defaultValue) {
        return prefs().getBoolean(key.name(), defaultValue);
    }

    public void putBoolean(K key, boolean value) {
        // apply() writes to disk in the background, and a read right after it sees the new value
        // in memory.
        prefs().edit().putBoolean(key.name(), value).apply();
    }

    public String getString(K key, String defaultValue) {
        return prefs().getString(key.name(), defaultValue);
    }

    public void putString(K key, String value) {
        prefs().edit().putString(key.name(), value).apply();
    }
}
