/*
 * Video screen fragment that inflates the feed layout when feed mode is on, or the standard video
 * layout otherwise, and leaves the base class's playback hooks empty. It names the initial start
 * method from the module id it was opened from.
 */
package com.weather.Weather.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Preconditions;
import com.weather.commons.analytics.LocalyticsAttributeValues;
import com.weather.commons.video.VideoUtil;
import com.weather.samsung.R;

public class VideoFragment extends BaseVideoFragment {

	@Override
	protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
		View layout;
		if (VideoUtil.isVideoFeedModeEnabled()) {
			// In feed mode the embedded video container starts hidden.
			layout = Preconditions.checkNotNull(inflater.inflate(R.layout.fragment_video_feed, container, false));
			View videoContainer = layout.findViewById(R.id.video_container);
			videoContainer.setVisibility(View.GONE);
		} else {
			layout = Preconditions.checkNotNull(inflater.inflate(R.layout.fragment_video2, container, false));
		}
		return layout;
	}

	@Override
	protected void beforePlayVideo() {
		//do-nothing
	}
	
	@Override
	protected void afterCreateImaPlayer(ImaPlayer imaPlayer){
		//do-nothing
	}
	
	@Override
	protected void onVideoFailureComplete() {
		// nothing to do
	}
	
	@Override
	protected LocalyticsAttributeValues.AttributeValue howVideoInitiallyStarted() {
		// A null module id gives UNKNOWN, exactly "deeplink" gives DEEP_LINK, and any other id,
		// such as a module's name, gives MODULE_CLICK.
		return (getFromModuleId() == null) ? LocalyticsAttributeValues.AttributeValue.VIDEO_START_METHOD_UNKNOWN : getFromModuleId().equals("deeplink") ? LocalyticsAttributeValues.AttributeValue.VIDEO_START_METHOD_DEEP_LINK : LocalyticsAttributeValues.AttributeValue.VIDEO_START_METHOD_MODULE_CLICK;
	}
}
