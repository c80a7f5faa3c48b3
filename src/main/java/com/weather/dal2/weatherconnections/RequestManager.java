package com.weather.dal2.weatherconnections;

import android.os.Handler;
import android.os.Looper;

import com.google.common.io.CharStreams;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.commons.facade.PlusThreeFacade;
import com.weather.dal2.DataAccessLayer;
import com.weather.dal2.dsx.RecordSets;
import com.weather.dal2.locations.FixedLocations;
import com.weather.dal2.locations.FollowMe;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.turbo.sun.TurboSunSets;
import com.weather.dal2.turbo.sun.WeatherDataUrls;
import com.weather.util.DataUnits;
import com.weather.util.UnitType;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the weather of the saved locations. Each location's aggregate response becomes its
 * facades, kept in the WeatherDataManager; those of the current location are also posted on DataAccessLayer.BUS
 * (its CurrentWeatherFacade, then the PlusThreeFacade that the home screen's tiles are made of), since the screens
 * that listen show the current location. The FollowMe location is fetched last.
 */
public final class RequestManager {

    private static final String TAG = "RequestManager";
    private static final RequestManager INSTANCE = new RequestManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches every saved location now, on a background thread.
     */
    public void doForcedRefresh() {
        final List<SavedLocation> locations = new ArrayList<>(FixedLocations.getInstance().viewLocations());
        SavedLocation followMe = FollowMe.getInstance().getLocation();
        if (followMe != null) {
            locations.remove(followMe);
            locations.add(followMe);
        }
        final UnitType unitType = DataUnits.getCurrentUnitType();
        executor.execute(() -> {
            for (SavedLocation location : locations) {
                refresh(location, unitType);
            }
        });
    }

    private void refresh(SavedLocation location, UnitType unitType) {
        String url = WeatherDataUrls.buildTurboUrl(location.getLat(), location.getLng(), unitType);
        String json;
        try {
            json = get(url);
        } catch (IOException e) {
            LogUtil.e(TAG, LoggingMetaTags.TWC_DAL, "fetch failed: %s %s", url, e);
            return;
        }
        TurboSunSets sets = TurboSunSets.create(json, false, unitType, RecordSets.RecordSetsSource.NETWORK);
        if (sets == null) {
            return;
        }
        if (!sets.hasDataFor(location)) {
            LogUtil.e(TAG, LoggingMetaTags.TWC_DAL, "answer is not for %s: %s", location, url);
            return;
        }
        PlusThreeFacade facade = new PlusThreeFacade(location, sets);
        FlagshipApplication.getInstance().getWeatherDataManager().setFacades(location, facade);
        // decided on the main thread, once a screen that is starting has made its location current
        new Handler(Looper.getMainLooper()).post(() -> {
            if (location.equals(FlagshipApplication.getInstance().getLocationManager().getCurrentLocation())) {
                DataAccessLayer.BUS.post(facade.getCurrentData());
                DataAccessLayer.BUS.post(facade);
            }
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return CharStreams.toString(reader);
            }
        } finally {
            connection.disconnect();
        }
    }
}
