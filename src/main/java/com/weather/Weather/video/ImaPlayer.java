package com.weather.Weather.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.weather.commons.video.VideoMessage;

/**
 * Plays one video's stream in a container with Android's own player. No ads are served, so the ad
 * duration is always 0 and no ad is ever playing.
 */
public class ImaPlayer {

    public interface Listener {
        void onVideoCompleted(ImaPlayer player);

        void onVideoFailed(ImaPlayer player, String reason);
    }

    private final FrameLayout container;
    private final VideoView videoView;
    private final VideoMessage video;

    public ImaPlayer(FrameLayout container, VideoMessage video, final Listener listener) {
        this.container = container;
        this.video = video;
        videoView = new VideoView(container.getContext());
        videoView.setMediaController(new MediaController(container.getContext()));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onVideoCompleted(ImaPlayer.this);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onVideoFailed(ImaPlayer.this, "media error " + what + "/" + extra);
                return true;
            }
        });
        container.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        videoView.setVideoURI(Uri.parse(video.getVideoUrl()));
        videoView.start();
    }

    FrameLayout getContainer() {
        return container;
    }

    public VideoMessage getVideo() {
        return video;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void pause() {
        videoView.pause();
    }

    /**
     * 0..1, set on the stream once it is prepared (VideoView has no volume of its own).
     */
    public void setVolume(final float volume) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(volume, volume);
            }
        });
    }

    /**
     * Stops playback and takes the player out of its container.
     */
    public void release() {
        videoView.stopPlayback();
        container.removeView(videoView);
    }

    /**
     * In ms; 0 while the length is not known yet.
     */
    public long getContentDuration() {
        return Math.max(0, videoView.getDuration());
    }

    public long getCurrentContentPosition() {
        return Math.max(0, videoView.getCurrentPosition());
    }

    public long getAdTotalDuration() {
        return 0L;
    }

    public boolean isAdPlaying() {
        return false;
    }
}
