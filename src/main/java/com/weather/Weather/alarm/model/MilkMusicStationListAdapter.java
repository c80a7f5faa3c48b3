/*
 * Lists station names in single-choice rows and checks the row whose name equals the current
 * station.
 */
package com.weather.Weather.alarm.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.Collection;

/** Milk Music station names, in the order given, with the current station checked. */
public class MilkMusicStationListAdapter extends ArrayAdapter<String> {
    private final String currentStationName;

    public MilkMusicStationListAdapter(Context context, Collection<String> stationNames, String currentStationName) {
        // Copies the names into a new ArrayList in the collection's iteration order. The platform
        // single-choice row layout makes each row a CheckedTextView, which the cast in getView
        // relies on.
        super(context, android.R.layout.simple_list_item_single_choice, new ArrayList<String>(stationNames));
        this.currentStationName = currentStationName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        // Set on every call because recycled rows keep their old checked state; a null current
        // station checks no row.
        view.setChecked(getItem(position).equals(currentStationName));
        return view;
    }
}
