package com.weather.Weather.video.holders;

import android.view.View;

/**
 * The spinner row shown while the playlist loads.
 */
public class LoadingViewHolder extends VideoListViewHolder {

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(int position) {
    }
}
