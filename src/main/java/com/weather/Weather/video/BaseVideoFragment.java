/*
 * Plays videos from a playlist in a fragment whose layout and hooks subclasses supply.
 * onCreateView wires the list and swipe handling, then requests the playlist; results come back on
 * the main thread to onPlaylist, which may start a video at once. Every start, whether from a
 * click, a feed card or auto-advance, goes through play, which releases the old ImaPlayer before
 * creating a new one. A null imaPlayer marks the next start as an initial play for analytics. On
 * completion, playback advances to the next list entry in the same container.
 */
package com.weather.Weather.video;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weather.Weather.app.FlagshipApplication;
import com.weather.commons.analytics.LocalyticsAttributeValues.AttributeValue;
import com.weather.commons.analytics.LocalyticsEvent;
import com.weather.commons.analytics.LocalyticsHandler;
import com.weather.commons.analytics.LocalyticsTags;
import com.weather.commons.video.VideoMessage;
import com.weather.commons.video.VideoUtil;
import com.weather.dal2.net.Receiver;
import com.weather.samsung.R;

import java.util.List;

/**
 * The video screen: loads the playlist it was started with, lists it, plays the chosen video in a
 * container (the screen's own one, or a feed card's) and moves on to the next one when a video ends.
 * Everything it does is reported through VideoAnalyticsReporter.
 */
public abstract class BaseVideoFragment extends Fragment implements VideoListAdapter.VideoStarter,
        VideoListAdapter.OnItemClickListener, ImaPlayer.Listener {

    /**
     * Playlist callbacks are posted to this handler so the adapter, reporter and hooks run on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoAnalyticsReporter reporter;
    private VideoListAdapter adapter;
    private FrameLayout videoContainer;
    private ImaPlayer imaPlayer;

    protected abstract View inflateLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void beforePlayVideo();

    protected abstract void afterCreateImaPlayer(ImaPlayer imaPlayer);

    protected abstract void onVideoFailureComplete();

    protected abstract AttributeValue howVideoInitiallyStarted();

    protected String getFromModuleId() {
        return getArguments().getString(VideoActivityStarter.EXTRA_FROM_MODULE_ID);
    }

    /**
     * The start method the opener named, else the one this screen works out.
     */
    private AttributeValue getStartMethod() {
        // A start method passed in the arguments takes precedence over the subclass's answer.
        AttributeValue startMethod = (AttributeValue) getArguments().getSerializable(VideoActivityStarter.EXTRA_START_METHOD);
        return startMethod != null ? startMethod : howVideoInitiallyStarted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        reporter = new VideoAnalyticsReporter();
        View layout = inflateLayout(inflater, container);
        videoContainer = (FrameLayout) layout.findViewById(R.id.video_container);
        RecyclerView list = (RecyclerView) layout.findViewById(R.id.video_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));

        String playlistId = getArguments().getString(VideoActivityStarter.EXTRA_PLAYLIST_ID);
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only rows of view type 3 can be swiped, left or right; every other row returns 0
                // directions.
                return viewHolder.getItemViewType() == 3 ? super.getSwipeDirs(recyclerView, viewHolder) : 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // Dragging to reorder is refused.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter field is read only when a swipe happens, which is after it is
                // assigned and the helper is attached below.
                adapter.onSwiped(viewHolder.getAdapterPosition());
            }
        });
        adapter = new VideoListAdapter(getActivity(), playlistId, VideoUtil.isVideoFeedModeEnabled(), this, touchHelper);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
        touchHelper.attachToRecyclerView(list);

        // Loading is set before the request. onError clears it; onPlaylist hands the videos to the
        // adapter.
        adapter.setLoading(true);
        FlagshipApplication.getInstance().getVideoManager().requestPlaylist(playlistId,
                new Receiver<List<VideoMessage>, String>() {
                    @Override
                    public void onCompletion(final List<VideoMessage> videos, String id) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onPlaylist(videos);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable throwable, String id) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setLoading(false);
                                // String.valueOf turns a null message into the text "null" instead
                                // of passing null on.
                                reporter.trackVideoFailure(String.valueOf(throwable.getMessage()));
                                onVideoFailureComplete();
                            }
                        });
                    }
                }, false, playlistId);
        return layout;
    }

    /**
     * Outside feed mode the requested video (else the first) starts right away in the screen's
     * container.
     */
    private void onPlaylist(List<VideoMessage> videos) {
        adapter.setVideoList(videos);
        // In feed mode nothing starts on its own, and an empty playlist starts nothing either.
        if (!VideoUtil.isVideoFeedModeEnabled() && !videos.isEmpty()) {
            int index = 0;
            String requested = getArguments().getString(VideoActivityStarter.EXTRA_VIDEO_ID);
            // The loop does not stop at a match, so with duplicate ids the last match wins. No
            // match, or no requested id, leaves index 0. Example: ids [a, b, c] with requested b
            // plays index 1.
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getId().equals(requested)) {
                    index = i;
                }
            }
            onItemClick(index);
        }
    }

    @Override
    public void onItemClick(int position) {
        adapter.selectPosition(position);
        // List clicks always play in the screen's own container, not a feed card's.
        startVideo(adapter.getController().getVideoList().get(position), videoContainer);
    }

    @Override
    public void startVideo(VideoMessage video, FrameLayout container) {
        // The index is -1 if the video is not in the list.
        int index = adapter.getController().getVideoList().indexOf(video);
        // No player yet means this is the first start, so the previous screen and start method are
        // recorded and an initial play is tracked; later starts are tracked as clicks against the
        // current player. Because onVideoFailed releases the player, the start after a failure
        // counts as initial again.
        if (imaPlayer == null) {
            LocalyticsHandler.getInstance().getLocalyticsVideo2SummaryRecorder().setPreviousScreenTag(
                    (LocalyticsTags.ScreenName) getArguments().getSerializable(VideoActivityStarter.EXTRA_PREVIOUS_SCREEN));
            LocalyticsHandler.getInstance().getLocalyticsVideo2SummaryRecorder().recordStartMethod(getStartMethod());
            reporter.trackInitialVideoPlay(video, getStartMethod(), getFromModuleId(),
                    AttributeValue.VIDEO_ATTEMPT_POSITION_VIDEO_PAGE_PLAYLIST, index);
        } else {
            reporter.trackClickVideo(imaPlayer, video, index);
        }
        play(video, container);
    }

    private void play(VideoMessage video, FrameLayout container) {
        beforePlayVideo();
        // The old player is released before the new one is created, so two players never exist at
        // once.
        releasePlayer();
        container.setVisibility(View.VISIBLE);
        imaPlayer = new ImaPlayer(container, video, this);
        afterCreateImaPlayer(imaPlayer);
        reporter.trackVideoContentStarted(video, getStartMethod());
    }

    @Override
    public void onVideoCompleted(ImaPlayer player) {
        List<VideoMessage> videos = adapter.getController().getVideoList();
        // indexOf gives -1 when the video is no longer in the list, so next becomes 0 and the
        // first video plays. Example: with 3 videos, finishing index 2 gives next 3, and playback
        // stops.
        int next = videos.indexOf(player.getVideo()) + 1;
        if (next < videos.size()) {
            reporter.trackVideoCompletedAutoAdvance(player, player.getVideo(), videos.get(next), getStartMethod(),
                    getArguments().getString(VideoActivityStarter.EXTRA_VIDEO_ID), getFromModuleId(), next);
            // The selection follows along only outside feed mode. Either way, the next video plays
            // in the finished player's container.
            if (!VideoUtil.isVideoFeedModeEnabled()) {
                adapter.selectPosition(next);
            }
            play(videos.get(next), player.getContainer());
        }
    }

    @Override
    public void onVideoFailed(ImaPlayer player, String reason) {
        // Both a stream failure and a general failure are recorded before the player is released.
        reporter.trackStreamFailure(player.getVideo(), reason);
        reporter.trackVideoFailure(reason);
        releasePlayer();
        onVideoFailureComplete();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing player is paused and reported. trackOnPause is called in every case, and
        // receives null when no player exists.
        if (imaPlayer != null && imaPlayer.isPlaying()) {
            imaPlayer.pause();
            reporter.trackVideoPaused();
        }
        reporter.trackOnPause(imaPlayer);
    }

    @Override
    public void onDestroyView() {
        // The player is released along with the views it draws into, and then the video details
        // summary event is tagged.
        releasePlayer();
        LocalyticsHandler.getInstance().tagSummaryEvent(LocalyticsEvent.VIDEO_DETAILS);
        super.onDestroyView();
    }

    private void releasePlayer() {
        if (imaPlayer != null) {
            imaPlayer.release();
            imaPlayer = null;
        }
    }
}
