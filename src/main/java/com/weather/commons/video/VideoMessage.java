package com.weather.commons.video;

import com.weather.commons.share.ShareableUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video of a playlist: titles, the page path that is shared, the stream and its thumbnails.
 */
public class VideoMessage implements ShareableUrl {
    private final String id;
    private final String title;
    private final String teaserTitle;
    private final String description;
    private final String url;
    private final String videoUrl;
    private final JSONObject thumbnails;

    private VideoMessage(JSONObject json) throws JSONException {
        id = json.getString("id");
        title = json.getString("title");
        teaserTitle = json.optString("teaserTitle", title);
        description = json.optString("description", "");
        url = json.getString("url");
        videoUrl = json.getString("videoUrl");
        thumbnails = json.optJSONObject("thumbnails");
    }

    static VideoMessage fromJson(JSONObject json) throws JSONException {
        return new VideoMessage(json);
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

    public String getDescription() {
        return description;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Null when the video has no thumbnail of that size.
     */
    public String getThumbnailUrl(ThumbnailSize size) {
        return thumbnails == null ? null : thumbnails.optString(size.getKey(), null);
    }
}
