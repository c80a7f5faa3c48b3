/*
 * Builds the intent that opens VideoActivity and starts it. The list to show, the video to begin
 * with and the analytics context (source module, start method, previous screen and feed) become
 * intent extras, which VideoActivity hands to its fragment as arguments. The DMA overload only
 * resolves the DMA to its playlist id and then delegates, so every intent is built in the string
 * overload.
 */
package com.weather.Weather.video;

import android.content.Context;
import android.content.Intent;

import com.weather.commons.analytics.LocalyticsAttributeValues;
import com.weather.commons.analytics.LocalyticsTags;
import com.weather.commons.video.Dma;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

/**
 * Opens the video screen on a playlist: a named one, the local one of a DMA, or a collection.
 */
public final class VideoActivityStarter {
    /**
     * Keys of the intent extras; the chosen list id travels under the playlist key even when it
     * names a collection.
     */
    static final String EXTRA_PLAYLIST_ID = "com.weather.video.playlistId";
    static final String EXTRA_VIDEO_ID = "com.weather.video.videoId";
    static final String EXTRA_FROM_MODULE_ID = "com.weather.video.fromModuleId";
    static final String EXTRA_START_METHOD = "com.weather.video.startMethod";
    static final String EXTRA_PREVIOUS_SCREEN = "com.weather.fromScreen";
    static final String EXTRA_FROM_FEED = "com.weather.fromFeed";

    private VideoActivityStarter() {
    }

    public static void start(String callerTag, Context context, String videoId, String collectionId, Dma dma,
                             String fromModuleId, LocalyticsTags.ScreenName previousScreen,
                             LocalyticsAttributeValues.AttributeValue startMethod, String feedId, boolean newTask) {
        // dma must not be null, since its playlist id is read before delegating.
        start(callerTag, context, videoId, collectionId, dma.getPlaylistId(), fromModuleId, previousScreen, startMethod,
                feedId, newTask);
    }

    /**
     * A collection, when given, is listed instead of the playlist; videoId is the one to start with.
     */
    public static void start(String callerTag, Context context, String videoId, String collectionId, String playlistId,
                             String fromModuleId, LocalyticsTags.ScreenName previousScreen,
                             LocalyticsAttributeValues.AttributeValue startMethod, String feedId, boolean newTask) {
        // A non-null collection wins: collection "c1" with playlist "p1" sends "c1", while a null
        // collection sends "p1"; with both null the extra is null.
        String listId = collectionId != null ? collectionId : playlistId;
        LogUtil.d(callerTag, LoggingMetaTags.TWC_VIDEOS, "start video screen: list=%s, video=%s, module=%s",
                listId, videoId, fromModuleId);
        Intent intent = new Intent(context, VideoActivity.class)
                .putExtra(EXTRA_PLAYLIST_ID, listId)
                .putExtra(EXTRA_VIDEO_ID, videoId)
                .putExtra(EXTRA_FROM_MODULE_ID, fromModuleId)
                .putExtra(EXTRA_START_METHOD, startMethod)
                .putExtra(EXTRA_PREVIOUS_SCREEN, previousScreen)
                .putExtra(EXTRA_FROM_FEED, feedId);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as an application or service context.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
