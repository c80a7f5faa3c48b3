package com.weather.commons.video;

/**
 * Thumbnail sizes a video message carries, by their key in the playlist data.
 */
public enum ThumbnailSize {
    MEDIUM("medium");

    private final String key;

    ThumbnailSize(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
