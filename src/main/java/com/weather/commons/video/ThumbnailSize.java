package com.weather.commons.video;

/**
 * Thumbnail sizes of a video message.
 */
public enum ThumbnailSize {
    MEDIUM
}
