/*
 * Turns video player events into analytics records. Player timings are read in milliseconds and
 * passed to the summary recorder in whole seconds, and each exit or completion record is followed
 * by tagging a VIDEO_SUMMARY event. Per-action events such as attempts, starts, completions, ads
 * and stream failures go to a private action recorder. When a click or an auto-advance starts a
 * new video on the detail page, recordAnalyticsForVideoDetailStart first sets the previous screen
 * and start method, then runs the start recording that trackInitialVideoPlay also uses.
 */
package com.weather.Weather.video;

import com.weather.commons.analytics.LocalyticsAttributeValues.AttributeValue;
import com.weather.commons.analytics.LocalyticsEvent;
import com.weather.commons.analytics.LocalyticsHandler;
import com.weather.commons.analytics.LocalyticsTags.ScreenName;
import com.weather.commons.analytics.LocalyticsVideoActionRecorder;
import com.weather.commons.analytics.LocalyticsVideoTags.VideoDetailsTagName;
import com.weather.commons.analytics.session.LocalyticsSessionAttribute;
import com.weather.commons.video.VideoMessage;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

import java.util.concurrent.TimeUnit;

import static com.weather.commons.analytics.LocalyticsAttributeValues.AttributeValue.VIDEO_ATTEMPT_POSITION_VIDEO_PAGE_PLAYLIST;
import static com.weather.commons.analytics.LocalyticsAttributeValues.AttributeValue.VIDEO_START_METHOD_AUTO;
import static com.weather.commons.analytics.LocalyticsAttributeValues.AttributeValue.VIDEO_START_METHOD_DETAIL_CLICK;

public class VideoAnalyticsReporter {
	/**
	 * Owned by this reporter alone; every per-action event in this class goes through this one
	 * instance.
	 */
	private final LocalyticsVideoActionRecorder actionRecorder = new LocalyticsVideoActionRecorder();
	private final LocalyticsHandler handler;
	
	public VideoAnalyticsReporter() {
		// The handler is taken from the process-wide LocalyticsHandler instance, so its summary,
		// detail and session recorders are shared with other callers.
		this.handler = LocalyticsHandler.getInstance();
	}
	
	/**
	 * called when an end user clicks on a thumbnail or headline of a video
	 */
	void trackClickVideo(ImaPlayer imaPlayer, VideoMessage newVideoMessage, int videoIndex) {
		// With no player the whole call is skipped, so neither the exit summary nor the start of
		// the newly clicked video is recorded.
		if (imaPlayer == null) {
			LogUtil.d("VideoAnalyticsReporter", LoggingMetaTags.TWC_VIDEOS, "skip tracking imaPlayer unavailable");
			return;
		}
		long durationMillis = imaPlayer.getContentDuration();
		long playPositionMillis = imaPlayer.getCurrentContentPosition();
		long adDurationMillis = imaPlayer.getAdTotalDuration();

		
		// toSeconds truncates, so a content position of 90500 ms is reported as 90 s and anything
		// under 1000 ms as 0.
		handler.getLocalyticsVideo2SummaryRecorder().recordExitAfterVideoClick(TimeUnit.MILLISECONDS.toSeconds(durationMillis),TimeUnit.MILLISECONDS.toSeconds(playPositionMillis),TimeUnit.MILLISECONDS.toSeconds(adDurationMillis));
		handler.tagSummaryEvent(LocalyticsEvent.VIDEO_SUMMARY);
		// new background video is starting
		recordAnalyticsForVideoDetailStart(newVideoMessage, VIDEO_START_METHOD_DETAIL_CLICK, videoIndex);
	}

	public void trackOnPause(ImaPlayer imaPlayer) {
		if (imaPlayer == null) {
			return;
		}
		long durationMillis = imaPlayer.getContentDuration();
		long playPositionMillis = imaPlayer.getCurrentContentPosition();
		long adDurationMillis = imaPlayer.getAdTotalDuration();
		// Whether an ad is playing at pause time is passed to the recorder as its end-roll flag.
		boolean isEndRoll = imaPlayer.isAdPlaying();



		handler.getLocalyticsVideo2SummaryRecorder().recordExitAfterClick(TimeUnit.MILLISECONDS.toSeconds(durationMillis),TimeUnit.MILLISECONDS.toSeconds(playPositionMillis),TimeUnit.MILLISECONDS.toSeconds(adDurationMillis), isEndRoll);
		handler.tagSummaryEvent(LocalyticsEvent.VIDEO_SUMMARY);
	}

	public void trackVideoFailure(String reason) {
		handler.getLocalyticsVideo2SummaryRecorder().recordVideoFail(reason);
	}

	public void trackInitialVideoPlay(VideoMessage videoMessage, AttributeValue startMethod, String fromModuleId, AttributeValue videoAttemptPosition, int videoIndex) {
		recordAnalyticsEventsForVideoStart(videoMessage, startMethod, fromModuleId, videoAttemptPosition, videoIndex);		
	}
	

	public void trackVideoCompletedAutoAdvance(ImaPlayer imaPlayer, VideoMessage justCompletedVideo, VideoMessage videoNowStarting, AttributeValue howStarted, String requestedVideoFromIntent, String fromModuleId, int videoIndex) {
		if (imaPlayer == null) {
			LogUtil.d("VideoAnalyticsReporter", LoggingMetaTags.TWC_VIDEOS, "skip tracking video completed, imaPlayer unavailable");
			return;
		}

		// This is true only when the intent asked for a specific video and that video is the one
		// that just finished; a null requested id leaves it false.
		boolean isPlayingSelectedVideoFromModule = false;
		if (requestedVideoFromIntent != null) {
			isPlayingSelectedVideoFromModule = requestedVideoFromIntent.equals(justCompletedVideo.getId());
		}
		// Module-level completion is logged only for playback that came from a module.
		if(fromModuleId!=null) {
			VideoSessionMHelper.logVideoComplete(fromModuleId, isPlayingSelectedVideoFromModule);
		}
		long durationMillis = imaPlayer.getContentDuration();
		long adDurationMillis = imaPlayer.getAdTotalDuration();



		// The finished video's completion is recorded and tagged before the next video's
		// attributes are written to the same summary recorder.
		handler.getLocalyticsVideo2SummaryRecorder().recordVideoCompletion(TimeUnit.MILLISECONDS.toSeconds(durationMillis),TimeUnit.MILLISECONDS.toSeconds(adDurationMillis));
		handler.tagSummaryEvent(LocalyticsEvent.VIDEO_SUMMARY);

		// howStarted describes how the finished video was started; the next video is always
		// recorded as an automatic start.
		actionRecorder.recordVideoComplete(justCompletedVideo, howStarted, wasAdStarted(imaPlayer));
		recordAnalyticsForVideoDetailStart(videoNowStarting, VIDEO_START_METHOD_AUTO, videoIndex);
	}
	
	public void trackStreamFailure(VideoMessage videoMessage, String failure) {
		actionRecorder.recordStreamFailure(videoMessage, failure);
	}

	/**
	 * Shared path for new videos begun on the video detail page, used by both the click and
	 * auto-advance handlers. The module id is fixed to "videoactivity" and the attempt position to
	 * the page playlist.
	 */
	private void recordAnalyticsForVideoDetailStart(VideoMessage videoMessageStarting, AttributeValue howStarted, int videoIndex) {
		recordStartSummaryAnalytics(ScreenName.VIDEO_DETAILS, howStarted);
		recordAnalyticsEventsForVideoStart(videoMessageStarting, howStarted, "videoactivity", VIDEO_ATTEMPT_POSITION_VIDEO_PAGE_PLAYLIST, videoIndex);
	}

	/**
	 * Each start writes the video's attributes to the summary, increments the detail viewed-count
	 * and the session watched-count by one, and logs an attempt with its list index.
	 */
	private void recordAnalyticsEventsForVideoStart(VideoMessage videoStarting, AttributeValue howStarted, String moduleId, AttributeValue videoAttemptPosition, int videoIndex) {
		handler.getLocalyticsVideo2SummaryRecorder().recordVideoAttributes(videoStarting);
		handler.getLocalyticsVideo2DetailRecorder().incrementValue(VideoDetailsTagName.VIDEO_NUMBER_VIEWED);
		handler.getSessionSummaryRecorder().incrementValue(LocalyticsSessionAttribute.VIDEOS_WATCHED);
		actionRecorder.recordVideoAttempt(videoStarting, howStarted, moduleId, videoAttemptPosition, videoIndex);
	}

	/**
	 * Sets the screen the start came from and the start method on the summary recorder, then logs
	 * both for debugging.
	 */
	private void recordStartSummaryAnalytics(ScreenName previousScreen, AttributeValue startMethod) {
		handler.getLocalyticsVideo2SummaryRecorder().setPreviousScreenTag(previousScreen);
		handler.getLocalyticsVideo2SummaryRecorder().recordStartMethod(startMethod);
		LogUtil.d("VideoAnalyticsReporter", LoggingMetaTags.TWC_VIDEOS, "started from screen=%s, using method=%s", previousScreen.getName(), startMethod.getAttributeValue());
	}

	public void trackVideoPaused() {
		handler.getLocalyticsVideo2SummaryRecorder().recordVideoPause();		
	}
	
	public void trackVideoAdStart(VideoMessage message, AttributeValue howStarted, String adTitle) {
		actionRecorder.recordAdStart(message, howStarted, adTitle);
	}

	public void trackVideoAdCompleted(VideoMessage message, AttributeValue howStarted, String adTitle) {
		actionRecorder.recordAdComplete(message, howStarted, adTitle);
	}

	public void trackVideoContentStarted(VideoMessage videoStarting, AttributeValue howStarted) {
		actionRecorder.recordVideoStart(videoStarting, howStarted);
	}
	
	/**
	 * A total ad duration of 0 ms is taken as no ad having played; any positive value counts as an
	 * ad start.
	 */
	private boolean wasAdStarted(ImaPlayer imaPlayer) {
		return imaPlayer.getAdTotalDuration() > 0L;
	}
	
	public void trackAdFailure(VideoMessage video, String adTitle, long timeoutPeriod) {
		actionRecorder.recordAdFailure(video, adTitle, timeoutPeriod);
	}

}
