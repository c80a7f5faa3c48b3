package com.weather.commons.video;

import com.weather.commons.share.ShareableUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One video of a playlist: titles, the stream, its thumbnail and the page path that is shared. The
 * stream and thumbnail addresses may be relative to the video server.
 */
public class VideoMessage implements ShareableUrl {
    private final String id;
    private final String title;
    private final String teaserTitle;
    private final String videoUrl;
    private final String thumbnailUrl;
    private final String link;

    private VideoMessage(JSONObject json, URL server) throws JSONException, MalformedURLException {
        id = json.getString("id");
        title = json.getString("title");
        teaserTitle = json.optString("teaserTitle", title);
        videoUrl = new URL(server, json.getString("url")).toString();
        thumbnailUrl = json.has("thumbnailUrl") ? new URL(server, json.getString("thumbnailUrl")).toString() : null;
        link = json.getString("link");
    }

    public static VideoMessage fromJson(JSONObject json, URL server) throws JSONException, MalformedURLException {
        return new VideoMessage(json, server);
    }

    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getTeaserTitle() {
        return teaserTitle;
    }

    /**
     * The page path of the video, e.g. "/storms/winter/video/winter-storm".
     */
    @Override
    public String getUrl() {
        return link;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * The playlist carries one (medium) thumbnail per video; null without one.
     */
    public String getThumbnailUrl(ThumbnailSize size) {
        return thumbnailUrl;
    }
}
