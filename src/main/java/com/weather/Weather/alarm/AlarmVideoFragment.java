package com.weather.Weather.alarm;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weather.Weather.app.FlagshipApplication;
import com.weather.Weather.video.ImaPlayer;
import com.weather.commons.video.Dma;
import com.weather.commons.video.VideoMessage;
import com.weather.commons.video.VideoUtil;
import com.weather.dal2.locations.SavedLocation;
import com.weather.dal2.net.Receiver;

import java.util.List;

/**
 * The forecast-video area of the alarm screen, vidHeightPx high. It plays the first video of the
 * alarm location's local playlist (as the quick menu's Local Video picks it) at vidVolume, and stops
 * it after stop_after_seconds, which holds milliseconds. When no video can be had it reports its
 * content as unavailable and the screen plays the weather sound.
 */
public class AlarmVideoFragment extends Fragment implements ImaPlayer.Listener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable stopPlayback = new Runnable() {
        @Override
        public void run() {
            releasePlayer();
        }
    };
    private ContentAvailabilityListener contentAvailabilityListener;
    private ImaPlayer imaPlayer;

    public void setContentAvailabilityListener(ContentAvailabilityListener listener) {
        contentAvailabilityListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = new FrameLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getArguments() == null ? 0 : getArguments().getInt("vidHeightPx")));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final SavedLocation location = AlarmReceiver.alarmLocation();
        if (location == null) {
            onVideoFailed(null, "no location");
            return;
        }
        final Dma dma = VideoUtil.getDmaForUSLocations(location);
        final String playlistId = dma != null ? dma.getPlaylistId() : "pl-editor-picks";
        FlagshipApplication.getInstance().getVideoManager().requestPlaylist(playlistId,
                new Receiver<List<VideoMessage>, String>() {
                    @Override
                    public void onCompletion(List<VideoMessage> videos, String id) {
                        play(videos);
                    }

                    @Override
                    public void onError(Throwable throwable, String id) {
                        play(null);
                    }
                }, false, playlistId);
    }

    /**
     * Plays the first video on the main thread; null or no videos mean the playlist could not be
     * had. Nothing is done once the view is gone.
     */
    private void play(final List<VideoMessage> videos) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    play(videos);
                }
            });
            return;
        }
        if (getView() == null) {
            return;
        }
        if (videos == null || videos.isEmpty()) {
            onVideoFailed(null, "no playlist");
            return;
        }
        imaPlayer = new ImaPlayer((FrameLayout) getView(), videos.get(0), this);
        final Bundle args = getArguments() == null ? Bundle.EMPTY : getArguments();
        if (args.containsKey("vidVolume")) {
            imaPlayer.setVolume(args.getFloat("vidVolume"));
        }
        if (args.containsKey("stop_after_seconds")) {
            mainHandler.postDelayed(stopPlayback, args.getInt("stop_after_seconds"));
        }
    }

    @Override
    public void onVideoCompleted(ImaPlayer player) {
    }

    @Override
    public void onVideoFailed(ImaPlayer player, String reason) {
        releasePlayer();
        if (contentAvailabilityListener != null) {
            contentAvailabilityListener.onContentUnavailable();
        }
    }

    @Override
    public void onDestroyView() {
        releasePlayer();
        super.onDestroyView();
    }

    private void releasePlayer() {
        mainHandler.removeCallbacks(stopPlayback);
        if (imaPlayer != null) {
            imaPlayer.release();
            imaPlayer = null;
        }
    }
}
