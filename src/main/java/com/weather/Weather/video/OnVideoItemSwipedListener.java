package com.weather.Weather.video;

/**
 * Told when a row of the video list was swiped away.
 */
public interface OnVideoItemSwipedListener {
    void onSwiped(int position);
}
