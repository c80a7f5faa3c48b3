package com.weather.commons.audio;

/** A player the app's screens drive. */
public interface TwcMediaPlayer {
    /** Volume from 0 to 1. */
    void setVolume(float volume);

    /** Starts playing; from the beginning when restart is set. */
    void play(boolean restart);

    boolean isPlaying();

    /** Stops for good and frees the player. */
    void pausePermanently();
}
