/*
 * Shows the welcome card row and lets a touch on its handle start a swipe through the given
 * ItemTouchHelper, so the handle dismisses the card as well as a normal swipe does; binding needs
 * no data.
 */
package com.weather.Weather.video.holders;

import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import com.weather.Weather.video.VideoListAdapter;
import com.weather.samsung.R;

/**
 * The one-time welcome card; it is swiped away, also by dragging its handle.
 */
public class WelcomeCardViewHolder extends VideoListViewHolder {

    public WelcomeCardViewHolder(View itemView, final ItemTouchHelper touchHelper, VideoListAdapter adapter) {
        super(itemView);
        itemView.findViewById(R.id.welcome_swipe_handle).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Starting the swipe on the first down event hands the rest of the gesture to the
                // touch helper; returning false leaves the event to other handlers too.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    touchHelper.startSwipe(WelcomeCardViewHolder.this);
                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(int position) {
    }
}
