/*
 * RecyclerView adapter for a list of videos whose item count and view types come from a
 * VideoListAdapterController, so the adapter turns controller state changes into RecyclerView
 * notifications. View holders receive the adapter and reach the starter, sharer, click listener
 * and selection through its getters. setVideoList and setLoading must run on the main thread;
 * swiping the welcome card removes it at position 0.
 */
package com.weather.Weather.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.common.base.Preconditions;
import com.weather.Weather.video.holders.LoadingViewHolder;
import com.weather.Weather.video.holders.VideoCardViewHolder;
import com.weather.Weather.video.holders.VideoListViewHolder;
import com.weather.Weather.video.holders.VideoViewHolder;
import com.weather.Weather.video.holders.WelcomeCardViewHolder;
import com.weather.commons.R;
import com.weather.commons.analytics.LocalyticsHandler;
import com.weather.commons.share.ShareSimpleUrlSupport;
import com.weather.commons.share.ShareableUrl;
import com.weather.commons.share.SimpleUrlSharer;
import com.weather.commons.video.VideoMessage;
import com.weather.util.TwcPreconditions;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListViewHolder> implements OnVideoItemSwipedListener  {

	public interface VideoStarter {
		void startVideo(VideoMessage video, FrameLayout videoContainer);
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	final Context adapterContext;

	/**
	 * Adapter position of the selected item, or NO_POSITION when nothing is selected.
	 */
	int selection = RecyclerView.NO_POSITION;

	final VideoStarter videoStarter;

	/**
	 * Passed only to the welcome card holder.
	 */
	final ItemTouchHelper touchHandler;

	final VideoListAdapterController controller;

	final SimpleUrlSharer videoSharer;

	OnItemClickListener onItemClickListener;

	/**
	 * The playlist or collection id is captured by the sharer and appended to every share URL;
	 * asFeed fixes the controller's view types for the adapter's life.
	 */
	public VideoListAdapter(Context context, final String playlistOrCollectionId, boolean asFeed,
			VideoStarter starter, ItemTouchHelper touchHandler) {
		adapterContext = Preconditions.checkNotNull(context);
		videoStarter = starter;
		this.touchHandler = touchHandler;
		this.controller = new VideoListAdapterController(asFeed);
		this.videoSharer = new SimpleUrlSharer(context,
				new ShareSimpleUrlSupport(context, R.string.share_subject_template, com.weather.samsung.R.string.share_message_template, R.string.share_twitter_template, R.string.video_share_chooser_title, "http://www.weather.com%s") {

			@Override
			public CharSequence getUrl(ShareableUrl shareableUrl) {
				CharSequence url = super.getUrl(shareableUrl);
				// For id "abc" the URL from the base template gets "?pl=abc" appended; a null id
				// leaves it unchanged.
				if(playlistOrCollectionId != null) {
					url = url + "?pl=" + playlistOrCollectionId;
				}
				LogUtil.i("VideoListAdapter", LoggingMetaTags.TWC_VIDEOS, "videoSharer: share url=%s", url);
				return url;
			}

			@Override
			public void fireBeacon(ShareableUrl shareableUrl) {
				// Each shared item is handled as a VideoMessage and recorded by both the summary
				// and the detail recorders.
				VideoMessage videoMessageShared = (VideoMessage)shareableUrl;
				LocalyticsHandler.getInstance().getLocalyticsVideo2SummaryRecorder().recordShare(videoMessageShared);
				LocalyticsHandler.getInstance().getLocalyticsVideo2DetailRecorder().recordShare(videoMessageShared);
			}
		});
	}

	public Context getAdapterContext() {
		return adapterContext;
	}

	public SimpleUrlSharer getVideoSharer() {
		return videoSharer;
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public int getSelection() {
		return selection;
	}

	public VideoListAdapterController getController() {
		return controller;
	}

	public VideoStarter getVideoStarter() {
		return videoStarter;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void onSwiped(int position) {
		LogUtil.d("VideoListAdapter", LoggingMetaTags.TWC_VIDEOS, "swipe: onSwiped");
		removeWelcome();
	}

	public void removeWelcome(){
		LogUtil.d("VideoListAdapter", LoggingMetaTags.TWC_VIDEOS, "swipe: remove welcome");
		controller.setShowWelcome(false);
		// The welcome card is always at position 0 when shown, so that slot is the one reported as
		// removed.
		notifyItemRemoved(0);
	}

	void selectPosition(int newSelectionPosition) {
		LogUtil.d("VideoListAdapter", LoggingMetaTags.TWC_VIDEOS, "changing selection from %s to %s", selection, newSelectionPosition);

		// Selecting the current position again does nothing. Otherwise both the old and the new
		// row are redrawn, skipping a negative value such as NO_POSITION; moving from 2 to 5
		// refreshes rows 2 and 5.
		if (selection != newSelectionPosition) {
			final int oldSelection = selection;
			selection = newSelectionPosition;
			if (oldSelection >= 0) {
				notifyItemChanged(oldSelection);
			}
			if (selection >= 0) {
				notifyItemChanged(selection);
			}
		}
	}

	@Override
	public VideoListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		final VideoListViewHolder holder;
		// View type numbers come from the controller: 0 list item, 1 loading spinner, 2 feed card,
		// 3 welcome card.
		switch(viewType) {
		case 0: // normal list item
			View videoView =
			LayoutInflater.from(parent.getContext()).inflate(com.weather.samsung.R.layout.video_list_item, parent, false);
			holder = new VideoViewHolder(this, videoView);
			break;
		case 1: // loading spinner
			View loadingView =
			LayoutInflater.from(parent.getContext()).inflate(com.weather.samsung.R.layout.video_list_item_loading, parent, false);
			holder = new LoadingViewHolder(loadingView);
			break;
		case 3: // welcome card
			View welcomeView =
					LayoutInflater.from(parent.getContext()).inflate(com.weather.samsung.R.layout.video_welcome_card_list_item, parent, false);
			holder = new WelcomeCardViewHolder(welcomeView, touchHandler, this);
			break;
		case 2: // feed card
		// Any unknown view type falls back to a feed card.
		default:
			View videoCardView =
			LayoutInflater.from(parent.getContext()).inflate(com.weather.samsung.R.layout.video_card_list_item, parent, false);
			holder = new VideoCardViewHolder(this,videoCardView);
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(VideoListViewHolder holder, int position) {
        holder.onBindViewHolder(position);
	}

	@Override
    public void onViewRecycled(VideoListViewHolder holder) {
		holder.onViewRecycled();
    }

	@Override
	public int getItemCount() {
		return controller.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		return controller.getItemViewType(position);
	}

	public void setLoading(boolean newIsLoading) {
		TwcPreconditions.checkOnMainThread();

		// Counts are compared before and after so only the spinner slot at the end is reported.
		// With 5 videos and a welcome card the count goes from 6 to 7 when loading starts, and
		// position 6 is reported inserted.
		final int oldCount = getItemCount();
		controller.setLoading(newIsLoading);
		final int newCount = getItemCount();

		if (newCount < oldCount) {
			// We're not actually removing items; just the slot where the spinner was.
			notifyItemRemoved(oldCount - 1);
		} else if (newCount > oldCount) {
			// We're not actually inserting items; just the slot for the spinner.
			notifyItemInserted(newCount - 1);
		}

	}

	void setVideoList(List<VideoMessage> newVideoList) {
		TwcPreconditions.checkOnMainThread();

		controller.setVideoList(newVideoList);
		// Loading is cleared before the full refresh so the spinner slot is not reported
		// separately after the list has already been rebuilt.
		setLoading(false); // Changing list always stops "loading" display.
		notifyDataSetChanged();
	}
}
