/*
 * Plays one raw sound resource. It creates its MediaPlayer lazily on the first play and releases
 * it on pausePermanently. Volume and looping are stored, so values set while no player exists are
 * applied when the next one is created, and a play after release builds a fresh player.
 */
package com.weather.Weather.audio;

import android.media.MediaPlayer;

import com.weather.commons.audio.TwcMediaPlayer;
import com.weather.util.app.AbstractTwcApplication;

/** Plays one raw sound resource with a MediaPlayer. */
public class AudioPlayer implements TwcMediaPlayer {
    private final int rawSoundResId;
    private MediaPlayer mediaPlayer;
    /**
     * Full volume by default, applied to both channels.
     */
    private float volume = 1f;
    private boolean looping;

    public AudioPlayer(int rawSoundResId) {
        this.rawSoundResId = rawSoundResId;
    }

    private MediaPlayer player() {
        if (mediaPlayer == null) {
            // MediaPlayer.create returns null when the resource cannot be prepared; play then does
            // nothing, and the next call tries again.
            mediaPlayer = MediaPlayer.create(AbstractTwcApplication.getRootContext(), rawSoundResId);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(looping);
                mediaPlayer.setVolume(volume, volume);
            }
        }
        return mediaPlayer;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void play(boolean restart) {
        final MediaPlayer player = player();
        if (player != null) {
            if (restart) {
                // With restart, playback starts from the beginning; without it, a paused sound
                // resumes where it stopped.
                player.seekTo(0);
            }
            player.start();
        }
    }

    public void pause() {
        // Checks isPlaying, so a missing or stopped player is left alone.
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void pausePermanently() {
        if (mediaPlayer != null) {
            // A released player cannot be used again, so the field is cleared and the next play
            // builds a new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
