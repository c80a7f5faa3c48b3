package com.weather.Weather.video;

import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

/**
 * Session metrics of videos opened from a module: each completion is logged with the module and
 * whether it was the video the module asked for.
 */
public final class VideoSessionMHelper {

    private VideoSessionMHelper() {
    }

    public static void logVideoComplete(String moduleId, boolean isPlayingSelectedVideoFromModule) {
        LogUtil.i("VideoSessionMHelper", LoggingMetaTags.TWC_VIDEOS, "video completed: module=%s, selected=%s",
                moduleId, isPlayingSelectedVideoFromModule);
    }
}
