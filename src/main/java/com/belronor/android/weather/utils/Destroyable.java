package com.belronor.android.weather.utils;

/**
 * Something that holds resources until its screen is destroyed.
 */
public interface Destroyable {
    void onDestroy();
}
