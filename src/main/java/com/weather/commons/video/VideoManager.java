/*
 * Serves video playlists from one single-thread worker that runs requests in order. Each request
 * looks its playlist id up in a shared map unless a forced fetch is asked for; otherwise it
 * downloads and parses the playlist and stores it for good. Each request ends in exactly one
 * receiver callback. Editorial feeds resolve to playlist ids and take the same path.
 */
package com.weather.commons.video;

import com.weather.dal2.config.DalConfig;
import com.weather.dal2.config.DalConfigManager;
import com.weather.dal2.net.Receiver;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches video playlists (GET {data url}/video/playlist/{id}) and keeps each one for the rest of
 * the run; a forced fetch asks the server again. Receivers are called on the manager's worker thread.
 */
public class VideoManager {

    /**
     * Editorially programmed feeds, each served as a playlist.
     */
    public enum EditorialFeed {
        MAIN("main");

        private final String playlistId;

        EditorialFeed(String playlistId) {
            this.playlistId = playlistId;
        }

        public String getPlaylistId() {
            return playlistId;
        }
    }

    /**
     * Only worker tasks touch this map, and they run one after another. So two requests for the
     * same uncached id fetch once: the second finds the first one's result.
     */
    private final Map<String, List<VideoMessage>> playlists = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void requestProgrammedVideos(Receiver<List<VideoMessage>, EditorialFeed> receiver, boolean forceFetch,
                                        EditorialFeed feed) {
        requestPlaylist(feed.playlistId, receiver, forceFetch, feed);
    }

    public <U> void requestPlaylist(final String playlistId, final Receiver<List<VideoMessage>, U> receiver,
                                    final boolean forceFetch, final U userData) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A forced fetch skips the lookup but still replaces the stored list, so later
                // unforced requests get the fresh one.
                List<VideoMessage> videos = forceFetch ? null : playlists.get(playlistId);
                try {
                    if (videos == null) {
                        videos = fetch(playlistId);
                        playlists.put(playlistId, videos);
                    }
                } catch (Exception e) {
                    LogUtil.e("VideoManager", LoggingMetaTags.TWC_VIDEOS, "playlist %s failed: %s", playlistId, e);
                    receiver.onError(e, userData);
                    return;
                }
                receiver.onCompletion(videos, userData);
            }
        });
    }

    private static List<VideoMessage> fetch(String playlistId) throws Exception {
        DalConfig config = DalConfigManager.INSTANCE.getDalConfig();
        URL server = new URL(config.getDataUrl() + "/");
        URL url = new URL(server, "video/playlist/" + URLEncoder.encode(playlistId, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            JSONArray items;
            try (InputStream in = connection.getInputStream()) {
                // The body must be a JSON object with a "videos" array; without it a JSONException
                // fails the request.
                items = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("videos");
            }
            List<VideoMessage> videos = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                videos.add(VideoMessage.fromJson(items.getJSONObject(i), server));
            }
            // Unmodifiable because this same list is handed to every later receiver of this id.
            return Collections.unmodifiableList(videos);
        } finally {
            connection.disconnect();
        }
    }
}
