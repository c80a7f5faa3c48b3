package com.weather.dal2.locations;

import com.google.gson.Gson;
import com.weather.dal2.DalPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The locations the user saved, kept in the data layer's preferences.
 */
public final class FixedLocations {

    private static final FixedLocations INSTANCE = new FixedLocations();

    private FixedLocations() {
    }

    public static FixedLocations getInstance() {
        return INSTANCE;
    }

    public synchronized List<SavedLocation> viewLocations() {
        String json = DalPrefs.getInstance().getString(DalPrefs.Keys.FIXED_LOCATIONS, null);
        return json == null ? Collections.<SavedLocation>emptyList()
                : Collections.unmodifiableList(Arrays.asList(new Gson().fromJson(json, SavedLocation[].class)));
    }

    /**
     * Adds the location at the end, or replaces the one with the same key.
     */
    public synchronized void addLocation(SavedLocation location) {
        List<SavedLocation> locations = new ArrayList<>(viewLocations());
        int index = locations.indexOf(location);
        if (index >= 0) {
            locations.set(index, location);
        } else {
            locations.add(location);
        }
        DalPrefs.getInstance().putString(DalPrefs.Keys.FIXED_LOCATIONS, new Gson().toJson(locations));
    }
}
