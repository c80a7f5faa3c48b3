package com.weather.commons.alarm.ui.dial;

import android.view.View;

/** Told which row of a RecyclerView was tapped. */
public interface CustomRecyclerViewClickListener {
    void recyclerViewListClicked(View view, int position);
}
