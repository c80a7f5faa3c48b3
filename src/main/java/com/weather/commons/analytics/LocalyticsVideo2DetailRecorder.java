package com.weather.commons.analytics;

import com.weather.commons.analytics.LocalyticsVideoTags.VideoDetailsTagName;
import com.weather.commons.video.VideoMessage;

/**
 * Collects the video details event of one visit to the video screen: videos viewed, shares.
 */
public class LocalyticsVideo2DetailRecorder extends LocalyticsRecorder {

    public void recordShare(VideoMessage video) {
        incrementValue(VideoDetailsTagName.VIDEO_SHARES);
    }
}
