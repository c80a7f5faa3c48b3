/*
 * Tests the row types of VideoListAdapterController and how VideoFragment reports the way a video
 * was started. The types helper lists the view type of every row. The expected arrays show a
 * welcome card as 3, video rows as 2 when welcome mode was requested and 0 when not, and the
 * loading spinner as 1 at the end. The welcome card shows only for the first controller built with
 * welcome on. The start method is chosen from the module id argument, and the match is
 * case-sensitive.
 */
package com.weather.Weather.video;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.weather.commons.analytics.LocalyticsAttributeValues.AttributeValue;
import com.weather.commons.video.VideoMessage;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterControllerTest {

    /**
     * Returns one entry per row, in row order, so whole layouts compare as a single string.
     */
    private static int[] types(VideoListAdapterController controller) {
        int[] types = new int[controller.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = controller.getItemViewType(i);
        }
        return types;
    }

    @Test
    public void rowsAreWelcomeOnceThenVideosThenSpinner() throws Exception {
        // The JSON uses unquoted keys and single quotes, which the org.json parser accepts.
        JSONObject json = new JSONObject("{id: a, title: A, url: a.mp4, link: 'https://weather.com/a'}");
        VideoMessage video = VideoMessage.fromJson(json, new URL("http://127.0.0.1/"));
        // The same message twice gives two video rows.
        List<VideoMessage> videos = Arrays.asList(video, video);
        VideoListAdapterController feed = new VideoListAdapterController(true);
        feed.setVideoList(videos);
        feed.setLoading(true);
        // Welcome card, two videos and the spinner: four rows, with the welcome card first and the
        // spinner last.
        assertEquals("[3, 2, 2, 1]", Arrays.toString(types(feed)));

        // the first controller used up the welcome flag
        VideoListAdapterController later = new VideoListAdapterController(true);
        later.setVideoList(videos);
        assertEquals("[2, 2]", Arrays.toString(types(later)));
        feed.setShowWelcome(false);
        feed.setLoading(false);
        // With welcome and loading off, only the video rows remain, and they keep type 2.
        assertEquals("[2, 2]", Arrays.toString(types(feed)));

        VideoListAdapterController list = new VideoListAdapterController(false);
        list.setVideoList(videos);
        list.setLoading(true);
        // Without welcome mode, video rows have type 0, still followed by the spinner while
        // loading.
        assertEquals("[0, 0, 1]", Arrays.toString(types(list)));
    }

    @Test
    public void moduleIdGivesStartMethod() {
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(new Bundle());
        // With no module id in the arguments, the start method is unknown.
        assertEquals(AttributeValue.VIDEO_START_METHOD_UNKNOWN, fragment.howVideoInitiallyStarted());
        fragment.getArguments().putString(VideoActivityStarter.EXTRA_FROM_MODULE_ID, "deeplink");
        assertEquals(AttributeValue.VIDEO_START_METHOD_DEEP_LINK, fragment.howVideoInitiallyStarted());
        fragment.getArguments().putString(VideoActivityStarter.EXTRA_FROM_MODULE_ID, "DeepLink");
        // "DeepLink" differs from "deeplink" only in case, yet it counts as a module click.
        assertEquals(AttributeValue.VIDEO_START_METHOD_MODULE_CLICK, fragment.howVideoInitiallyStarted());
    }
}
