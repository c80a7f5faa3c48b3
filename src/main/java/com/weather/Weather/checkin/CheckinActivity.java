/*
 * Shows the check-ins near the activity's location as rows of local time and reported sky, newest
 * first. onCreate asks the shared NEAR_ME_CACHE fetcher for the geohash cells around the location
 * and passes this activity as the receiver. onCompletion merges the check-ins of every cell, sorts
 * them by time, formats each time in the location's GMT offset and posts the rows to the UI
 * thread. With no location no fetch is made, and errors are dropped.
 */
package com.weather.Weather.checkin;

import android.os.Bundle;
import android.widget.TextView;

import com.weather.Weather.app.LocationListActivity;
import com.weather.dal2.checkin.GetCheckinResponse;
import com.weather.dal2.net.Receiver;
import com.weather.samsung.R;
import com.weather.util.date.TwcDateFormatter;
import com.weather.util.geometry.LatLng;
import com.weather.util.geometry.TwcGeohashUtils;

import org.jgeohash.distance.MeasuringUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The check-ins in the geohash cells around the current location, newest first: time and reported sky.
 */
public class CheckinActivity extends LocationListActivity
        implements Receiver<Map<String, GetCheckinResponse<CheckinClusterItem>>, Void> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(android.R.id.empty)).setText(R.string.screens_checkin_empty);
        if (location != null) {
            // The same mile value is passed for both extents of the search area around the point.
            int miles = getResources().getInteger(R.integer.checkin_module_map_mile_radius);
            // A fetch only starts here, when location is non-null, so onCompletion can use
            // location without a check.
            CheckinCache.NEAR_ME_CACHE.asyncFetch(TwcGeohashUtils.getAdjacentGeohashes(
                    new LatLng(location.getLat(), location.getLng()), miles, miles, MeasuringUnit.MILE, 7), this, null);
        }
    }

    @Override
    public void onCompletion(Map<String, GetCheckinResponse<CheckinClusterItem>> result, Void userData) {
        List<CheckinClusterItem> items = new ArrayList<>();
        for (GetCheckinResponse<CheckinClusterItem> response : result.values()) {
            items.addAll(response.getCheckins());
        }
        Collections.sort(items, new Comparator<CheckinClusterItem>() {
            @Override
            public int compare(CheckinClusterItem a, CheckinClusterItem b) {
                // Comparing b to a gives descending order: times 2000 and 1000 come out as 2000,
                // then 1000; Long.compare avoids the overflow a subtraction cast to int could hit.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        final List<String[]> rows = new ArrayList<>();
        // The offset is whole hours turned into milliseconds, so a GMT difference of -5 gives
        // -18,000,000 ms.
        SimpleTimeZone zone = new SimpleTimeZone((int) TimeUnit.HOURS.toMillis(location.getGmtDiff()), "location");
        for (CheckinClusterItem item : items) {
            // Each row has two columns: the formatted time, then the condition text.
            rows.add(new String[] {TwcDateFormatter.formathmm(new Date(item.getTime()), zone), item.getCondition()});
        }
        // The callback may run off the UI thread, so the rows are posted to it; rows is final for
        // the anonymous class.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRows(rows);
            }
        });
    }

    /**
     * A failed fetch leaves the screen as it was.
     */
    @Override
    public void onError(Throwable throwable, Void userData) {
    }
}
