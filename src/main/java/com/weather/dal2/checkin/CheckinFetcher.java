package com.weather.dal2.checkin;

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
 * Fetches the check-ins of geohash cells (GET {data url}/checkin?geohash={cell}), keeping each cell's
 * answer for maxAgeMs. The receiver is called on the fetcher's thread.
 */
public class CheckinFetcher<T> {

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
                try {
                    for (String geohash : geohashes) {
                        result.put(geohash, get(geohash));
                    }
                } catch (IOException | JSONException e) {
                    receiver.onError(e, userData);
                    return;
                }
                receiver.onCompletion(result, userData);
            }
        });
    }

    private GetCheckinResponse<T> get(String geohash) throws IOException, JSONException {
        long now = System.currentTimeMillis();
        GetCheckinResponse<T> kept = cache.get(geohash);
        if (kept != null && now - kept.getFetchTime() < maxAgeMs) {
            return kept;
        }
        URL url = new URL(DalConfigManager.INSTANCE.getDalConfig().getDataUrl() + "/checkin?geohash=" + geohash);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        JSONArray items;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                items = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("checkins");
            }
        } finally {
            connection.disconnect();
        }
        List<T> checkins = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            checkins.add(parser.parse(items.getJSONObject(i)));
        }
        GetCheckinResponse<T> response = new GetCheckinResponse<>(geohash, checkins, now);
        cache.put(geohash, response);
        return response;
    }
}
