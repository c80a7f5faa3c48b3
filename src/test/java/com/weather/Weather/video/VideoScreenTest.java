/*
 * An end-to-end test of the video screen. startServer writes a two-video playlist into the shared
 * data server's video folder. The test starts the video screen the way the quick menu does, builds
 * the activity from the started intent and waits for a welcome card and two cards. It then plays
 * the first video, shares it and pauses the activity. Finally it checks the summary event and the
 * session's videos-watched count.
 */
package com.weather.Weather.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.localytics.android.Localytics;
import com.weather.commons.analytics.LocalyticsAttributeValues.AttributeValue;
import com.weather.commons.analytics.LocalyticsHandler;
import com.weather.commons.analytics.LocalyticsTags.ScreenName;
import com.weather.commons.analytics.session.LocalyticsSessionAttribute;
import com.weather.samsung.R;
import com.weather.standin.WeatherDataServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // startShared returns the directory the server serves from; the playlist goes in its video
        // subfolder under the playlist id.
        File dir = new File(WeatherDataServer.startShared(), "video");
        Files.write(new File(dir, "pl-editor-picks.json").toPath(), ("{\"videos\": ["
                + "{\"id\": \"e1\", \"title\": \"Storm chasers\", \"url\": \"video/e1.mp4\", \"link\": \"/video/storm-chasers\"},"
                + "{\"id\": \"e2\", \"title\": \"Snow day\", \"url\": \"video/e2.mp4\", \"link\": \"/video/snow-day\"}]}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and running the main looper each time, about 5 s in
     * all. It then asserts the condition so that a timeout fails the test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void quickMenuOpensPlaylistWithWelcomeCardThatPlaysSharesAndReports() throws Exception {
        // Both analytics stores are cleared so that only this test's events and session attributes
        // are read.
        Localytics.clearTaggedEvents();
        LocalyticsHandler.getInstance().getSessionSummaryRecorder().clear();
        VideoActivityStarter.start("test", RuntimeEnvironment.getApplication(), null, null, "pl-editor-picks",
                "floatingnav", ScreenName.FLOATING_NAV, AttributeValue.VIDEO_START_METHOD_FLOATING_NAV, null, true);
        // The starter only records an activity intent; the activity is then built from that
        // intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, started).setup();
        final RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.video_list);
        // Three children: the welcome card and the two playlist videos.
        waitFor(() -> list.getChildCount() == 3);

        // Type 3 is the welcome card, as in VideoListAdapterControllerTest.
        assertEquals(3, list.getAdapter().getItemViewType(0));
        View card = list.getChildAt(1);
        assertEquals("Storm chasers", ((TextView) card.findViewById(R.id.video_title)).getText().toString());
        assertEquals("Snow day", ((TextView) list.getChildAt(2).findViewById(R.id.video_title)).getText().toString());

        card.findViewById(R.id.video_thumbnail).performClick();
        ViewGroup frame = (ViewGroup) card.findViewById(R.id.card_video_frame);
        // Tapping the thumbnail adds a VideoView as the frame's last child.
        assertTrue(frame.getChildAt(frame.getChildCount() - 1) instanceof VideoView);

        card.findViewById(R.id.video_share).performClick();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text ends with the title and the video's link
        // made absolute, with the playlist id as its pl parameter.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("Storm chasers http://www.weather.com/video/storm-chasers?pl=pl-editor-picks"));

        // The test relies on the pause to have the summary event tagged.
        controller.pause();
        Localytics.TaggedEvent summary = Localytics.getTaggedEvents().stream()
                .filter(e -> e.name.equals("video-summary")).findFirst().get();
        assertEquals("e1", summary.attributes.get("video id"));
        // FLOATING_NAV is reported as "floating nav", and "shared" holds the id of the shared
        // video.
        assertEquals("floating nav", summary.attributes.get("start method"));
        assertEquals("e1", summary.attributes.get("shared"));
        assertEquals("1", LocalyticsHandler.getInstance().getSessionSummaryRecorder().getAttributesMap()
                .get(LocalyticsSessionAttribute.VIDEOS_WATCHED));
    }
}
