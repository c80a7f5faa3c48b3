package com.weather.Weather.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.weather.commons.facade.PlusThreeFacade;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.weatherconnections.RequestManager;
import com.weather.samsung.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list screen about the current location: its name on top, rows of up to three texts, and the
 * empty text while there are no rows. It restores the current location when there is none, and asks
 * for a refresh on each start; the location's weather is shown when it arrives.
 */
public abstract class LocationListActivity extends ListActivity {
    private static final String[] KEYS = {"when", "value", "phrase"};
    private static final int[] IDS = {R.id.screens_row_when, R.id.screens_row_value, R.id.screens_row_phrase};

    protected SavedLocation location;

    private final Object weatherListener = new Object() {
        @Subscribe
        public void onWeather(PlusThreeFacade weather) {
            if (weather.getCurrentData().getSavedLocation().equals(location)) {
                showWeather(weather);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_list);
        location = FlagshipApplication.getInstance().getLocationManager().restoreCurrentLocation();
        ((TextView) findViewById(R.id.screens_title)).setText(location == null ? null : location.getNickname());
        showWeather(getWeather());
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataAccessLayer.BUS.register(weatherListener);
        RequestManager.getInstance().doForcedRefresh();
    }

    @Override
    protected void onStop() {
        DataAccessLayer.BUS.unregister(weatherListener);
        super.onStop();
    }

    /**
     * Shows the location's weather; called with what memory holds at the start (null without data),
     * then with each refresh of the location. Screens that show other data leave it empty.
     */
    protected void showWeather(PlusThreeFacade weather) {
    }

    /**
     * The location's weather, or null without data.
     */
    protected PlusThreeFacade getWeather() {
        return FlagshipApplication.getInstance().getWeatherDataManager().getPlusThreeFacade(location);
    }

    protected void showRows(List<String[]> rows) {
        List<Map<String, String>> data = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < row.length; i++) {
                map.put(KEYS[i], row[i]);
            }
            data.add(map);
        }
        setListAdapter(new SimpleAdapter(this, data, R.layout.screens_row, KEYS, IDS));
    }
}
