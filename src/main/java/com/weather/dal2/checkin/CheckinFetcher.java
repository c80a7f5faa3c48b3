/*
 * Runs each asyncFetch on one worker thread. It splits the requested cells into those whose cached
 * answer is younger than maxAgeMs and those to fetch, and fetches the latter in one request. Each
 * returned check-in is placed in its cell by recomputing its geohash at the requested precision.
 * Every fetched cell, empty ones included, is cached with the request's start time, and the
 * receiver gets the merged map.
 */
package com.weather.dal2.checkin;

import ch.hsr.geohash.GeoHash;

import com.google.common.base.Joiner;
import com.weather.dal2.config.DalConfigManager;
import com.weather.dal2.net.Receiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the check-ins (objects with "lat" and "lng") of geohash cells, all of one precision, keeping
 * each cell's answer for maxAgeMs; the cells not kept are asked for in one request
 * (GET {data url}/checkin?geohash={cell,cell...}). The receiver is called on the fetcher's thread.
 */
public class CheckinFetcher<T> {

    /**
     * Turns one check-in JSON object into the caller's item type. A JSONException it throws fails
     * the whole request.
     */
    public interface ItemParser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    private final ItemParser<T> parser;
    private final long maxAgeMs;
    private final Map<String, GetCheckinResponse<T>> cache = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public CheckinFetcher(ItemParser<T> parser, long maxAgeMs) {
        this.parser = parser;
        this.maxAgeMs = maxAgeMs;
    }

    public <U> void asyncFetch(final Collection<String> geohashes,
                               final Receiver<Map<String, GetCheckinResponse<T>>, U> receiver, final U userData) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, GetCheckinResponse<T>> result = new HashMap<>();
                Map<String, List<T>> fetched = new HashMap<>();
                long now = System.currentTimeMillis();
                for (String geohash : geohashes) {
                    GetCheckinResponse<T> kept = cache.get(geohash);
                    // Age counts from the start of the request that fetched the entry. Example:
                    // with maxAgeMs 60000, an entry fetched at 1000 is reused while now is below
                    // 61000.
                    if (kept != null && now - kept.getFetchTime() < maxAgeMs) {
                        result.put(geohash, kept);
                    } else {
                        // Starts as an empty list so a cell with no check-ins still gets an answer
                        // and is cached.
                        fetched.put(geohash, new ArrayList<T>());
                    }
                }
                try {
                    if (!fetched.isEmpty()) {
                        JSONArray items = fetch(fetched.keySet());
                        // All cells must share one length, because precision comes from whichever
                        // requested cell comes first. Example: "dn5bp" gives 5, and every check-in
                        // is hashed to 5 characters.
                        int precision = fetched.keySet().iterator().next().length();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            String cell = GeoHash.withCharacterPrecision(item.getDouble("lat"), item.getDouble("lng"),
                                    precision).toBase32();
                            // Check-ins that hash to a cell that was not requested are dropped.
                            if (fetched.containsKey(cell)) {
                                fetched.get(cell).add(parser.parse(item));
                            }
                        }
                        for (Map.Entry<String, List<T>> cell : fetched.entrySet()) {
                            GetCheckinResponse<T> response = new GetCheckinResponse<>(cell.getValue(), now);
                            cache.put(cell.getKey(), response);
                            result.put(cell.getKey(), response);
                        }
                    }
                } catch (IOException | JSONException e) {
                    receiver.onError(e, userData);
                    return;
                }
                receiver.onCompletion(result, userData);
            }
        });
    }

    private static JSONArray fetch(Collection<String> geohashes) throws IOException, JSONException {
        URL url = new URL(DalConfigManager.INSTANCE.getDalConfig().getDataUrl() + "/checkin?geohash="
                + Joiner.on(',').join(geohashes));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for check-ins");
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("checkins");
            }
        } finally {
            connection.disconnect();
        }
    }
}
