/*
 * Fills one video summary through the inherited putValue and incrementValue. It records the
 * video's id and title, the screen it came from and how it started, then one exit method writes
 * the times and how viewing ended. Every value is turned into text before it is stored, so times
 * go in as plain decimal seconds.
 */
package com.weather.commons.analytics;

import com.weather.commons.analytics.LocalyticsAttributeValues.AttributeValue;
import com.weather.commons.analytics.LocalyticsVideoTags.VideoAttribute;
import com.weather.commons.video.VideoMessage;

/**
 * Collects the video summary event of the video being watched: which video, how it started, how
 * much of it was watched (seconds) and how it ended.
 */
public class LocalyticsVideo2SummaryRecorder extends LocalyticsRecorder {

    public void recordVideoAttributes(VideoMessage video) {
        putValue(VideoAttribute.VIDEO_ID, video.getId());
        putValue(VideoAttribute.TITLE, video.getTitle());
    }

    public void setPreviousScreenTag(LocalyticsTags.ScreenName previousScreen) {
        putValue(VideoAttribute.PREVIOUS_SCREEN, previousScreen.getName());
    }

    public void recordStartMethod(AttributeValue startMethod) {
        putValue(VideoAttribute.START_METHOD, startMethod.getAttributeValue());
    }

    /**
     * Leaving for another video: seconds watched is the playback position at the click, and the
     * exit reads "other video".
     */
    public void recordExitAfterVideoClick(long durationSec, long positionSec, long adDurationSec) {
        recordTimes(durationSec, positionSec, adDurationSec);
        putValue(VideoAttribute.EXIT, "other video");
    }

    /**
     * Leaving the screen also records whether the end roll was showing, as "yes" or "no".
     */
    public void recordExitAfterClick(long durationSec, long positionSec, long adDurationSec, boolean isEndRoll) {
        recordTimes(durationSec, positionSec, adDurationSec);
        putValue(VideoAttribute.EXIT, "left screen");
        putValue(VideoAttribute.END_ROLL, isEndRoll ? "yes" : "no");
    }

    /**
     * Completion passes the duration as the position too, so a 90 s video records 90 seconds
     * watched and exit "completed".
     */
    public void recordVideoCompletion(long durationSec, long adDurationSec) {
        recordTimes(durationSec, durationSec, adDurationSec);
        putValue(VideoAttribute.EXIT, "completed");
    }

    public void recordVideoFail(String reason) {
        putValue(VideoAttribute.FAILURE, reason);
    }

    public void recordVideoPause() {
        incrementValue(VideoAttribute.PAUSES);
    }

    public void recordShare(VideoMessage video) {
        putValue(VideoAttribute.SHARED, video.getId());
    }

    /**
     * Writes duration, seconds watched and ad duration together, so every exit path leaves the
     * three in step.
     */
    private void recordTimes(long durationSec, long positionSec, long adDurationSec) {
        putValue(VideoAttribute.DURATION, Long.toString(durationSec));
        putValue(VideoAttribute.SECONDS_WATCHED, Long.toString(positionSec));
        putValue(VideoAttribute.AD_DURATION, Long.toString(adDurationSec));
    }
}
