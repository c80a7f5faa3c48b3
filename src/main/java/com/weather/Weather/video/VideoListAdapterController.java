/*
 * Holds the video list plus loading and welcome flags, and from them derives the item count and
 * each position's view type for the adapter. In feed mode a welcome card may take position 0,
 * videos follow as feed cards and the loading spinner takes the last slot; outside feed mode the
 * welcome card is never counted.
 */
package com.weather.Weather.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.weather.commons.video.VideoMessage;
import com.weather.util.app.AbstractTwcApplication;

import java.util.List;

/**
 * View types: 0 normal item, 1 loading spinner, 2 feed card, 3 welcome card.
 */
public class VideoListAdapterController {

	final private boolean asFeed;

	private List<VideoMessage> videoList = ImmutableList.of();

	private boolean isLoading;

	private boolean showWelcome = false;

    VideoListAdapterController(boolean asFeed) {
		this.asFeed = asFeed;
		// The welcome card is shown only the first time any controller is created, since the check
		// also clears the stored flag.
		showWelcome = checkFirstTimeShowing();
	}

	//True if it's the first time we're showing the fragment
	private boolean checkFirstTimeShowing() {
		final String FIRST_TYPE_LAUNCH_PREF = "FIRST_TYPE_LAUNCH_PREF";
		Context context = AbstractTwcApplication.getRootContext();
		SharedPreferences sharedpreferences = context.getSharedPreferences(FIRST_TYPE_LAUNCH_PREF, Context.MODE_PRIVATE);
		// The flag defaults to true when absent; once read as true it is saved as false, so later
		// controllers see false.
		showWelcome = sharedpreferences.getBoolean(FIRST_TYPE_LAUNCH_PREF, true);
		SharedPreferences.Editor appPrefsEditor = sharedpreferences.edit();
		if (showWelcome) {
			appPrefsEditor.putBoolean(FIRST_TYPE_LAUNCH_PREF, false);
			appPrefsEditor.apply();
		}
		return showWelcome;
    }

    int getItemCount() {
		int count = videoList.size();
		if (isLoading) {
			++count;
		}
        // The welcome slot counts only in feed mode, even if showWelcome is true.
        if (showWelcome && asFeed) {
            ++count;
        }
		return count;
	}

	int getItemViewType(int position) {
		return asFeed ? getItemViewTypeInFeedMode(position) : getItemViewTypeInNonFeedMode(position);
	}

	private int getItemViewTypeInFeedMode(int position) {
		final int viewType;
        // With a welcome card and 3 videos, position 0 is the welcome card, 1 to 3 are feed cards
        // and 4 and beyond are the spinner.
        if (showWelcome && position == 0) {
            viewType = 3;
        } else {
            int positionMaxCheck = videoList.size();
            if (showWelcome) {
                positionMaxCheck++;
            }
            // Assume loading happens once is one item after the last.
            viewType = (position >= positionMaxCheck) ? 1 : 2;
        }
		return viewType;
	}

	private  int getItemViewTypeInNonFeedMode(int position) {
		// Assume loading happens once is one item after the last.
		return (position >= videoList.size()) ? 1 : 0;
	}

	public List<VideoMessage> getVideoList() {
		return videoList;
	}

	void setVideoList(List<VideoMessage> newVideoList) {
		// A null list is rejected; the list is copied into an immutable list, so later changes by
		// the caller are not seen.
		videoList = ImmutableList.copyOf(Preconditions.checkNotNull(newVideoList));
	}

	void setShowWelcome(boolean showWelcome) {
        this.showWelcome = showWelcome;
    }

	void setLoading(boolean loading) {
		isLoading = loading;
	}
}
