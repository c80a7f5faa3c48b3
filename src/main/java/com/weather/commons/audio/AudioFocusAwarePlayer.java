/*
 * Wraps an AudioPlayer so that playback follows the system audio focus on the given stream. play
 * starts only once focus is granted, pausePermanently gives focus back, and onAudioFocusChange
 * reacts as the system reports changes. The volume last set and a flag for focus-caused pauses let
 * regained focus restore the earlier state.
 */
package com.weather.commons.audio;

import android.content.Context;
import android.media.AudioManager;

import com.weather.Weather.audio.AudioPlayer;

/**
 * Plays through an AudioPlayer while holding audio focus on a stream: pauses on a transient loss,
 * ducks on a duckable one, resumes on gain and stops for good on a permanent loss.
 */
public class AudioFocusAwarePlayer implements TwcMediaPlayer, AudioManager.OnAudioFocusChangeListener {
    private static final float DUCK_VOLUME = 0.2f;
    private final AudioManager audioManager;
    private final int streamType;
    private final AudioPlayer player;
    /**
     * The volume the caller chose, restored when focus returns after a duck.
     */
    private float volume = 1f;
    /**
     * Set only on a transient loss, so regained focus resumes just a player that was playing, not
     * one that was already paused.
     */
    private boolean pausedByFocus;

    public AudioFocusAwarePlayer(Context context, int streamType, AudioPlayer player) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.streamType = streamType;
        this.player = player;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        player.setVolume(volume);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void play(boolean restart) {
        // When focus is refused, nothing plays and the call returns quietly.
        if (audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            player.play(restart);
        }
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void pausePermanently() {
        player.pausePermanently();
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            pausePermanently();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pausedByFocus = player.isPlaying();
            player.pause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // Ducking never raises the volume: 0.8 drops to 0.2, while 0.1 stays 0.1.
            player.setVolume(Math.min(volume, DUCK_VOLUME));
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            player.setVolume(volume);
            if (pausedByFocus) {
                pausedByFocus = false;
                player.play(false);
            }
        }
    }
}
