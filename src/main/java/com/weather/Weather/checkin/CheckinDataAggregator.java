/*
 * Reduces check-in results to one reported sky. Each check-in counts only if it is at most two
 * hours old and lies within mileRadius of the location by great-circle distance. Counts and the
 * latest item are kept per icon code, and the winner is the code with the highest count, a tie
 * going to the later check-in. The Context and LocationManager passed in are not stored.
 */
package com.weather.Weather.checkin;

import android.content.Context;

import com.weather.commons.locations.LocationManager;
import com.weather.dal2.checkin.GetCheckinResponse;
import com.weather.dal2.locations.SavedLocation;
import com.weather.util.time.TimeProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Sums up the recent check-ins within a radius of a location.
 */
public class CheckinDataAggregator {
    /**
     * Inclusive limit: a check-in exactly two hours old still counts.
     */
    static final long MAX_AGE_MS = TimeUnit.HOURS.toMillis(2);
    /**
     * The Earth's mean radius, used by the haversine distance.
     */
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final TimeProvider timeProvider;
    private final int mileRadius;

    public CheckinDataAggregator(Context context, TimeProvider timeProvider, LocationManager locationManager,
                                 int mileRadius) {
        this.timeProvider = timeProvider;
        this.mileRadius = mileRadius;
    }

    /**
     * The icon code reported most often in the last two hours within the radius (a tie goes to the
     * one reported last), with the text of its latest check-in; null when there is none.
     */
    public CheckinDataAggregatorData updateCheckinData(Map<String, GetCheckinResponse<CheckinClusterItem>> results,
                                                       SavedLocation location) {
        long now = timeProvider.currentTimeMillis();
        Map<Integer, Integer> counts = new HashMap<>();
        Map<Integer, CheckinClusterItem> latest = new HashMap<>();
        for (GetCheckinResponse<CheckinClusterItem> response : results.values()) {
            for (CheckinClusterItem item : response.getCheckins()) {
                // A check-in stamped after now gives a negative age and passes the age test.
                if (now - item.getTime() <= MAX_AGE_MS
                        && miles(location.getLat(), location.getLng(), item.getLat(), item.getLng()) <= mileRadius) {
                    Integer count = counts.get(item.getIconCode());
                    counts.put(item.getIconCode(), count == null ? 1 : count + 1);
                    CheckinClusterItem last = latest.get(item.getIconCode());
                    // Strict comparison, so among check-ins with equal times the first one seen
                    // stays the latest.
                    if (last == null || item.getTime() > last.getTime()) {
                        latest.put(item.getIconCode(), item);
                    }
                }
            }
        }
        CheckinClusterItem best = null;
        // Example: code 26 counted 3 times with latest time 5000 and code 30 counted 3 times with
        // latest 7000 gives code 30; a code counted 4 times beats both. Only a tie in both count
        // and time depends on HashMap order.
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            CheckinClusterItem item = latest.get(entry.getKey());
            // equals compares the boxed counts by value, where == could compare identities; &&
            // binds tighter than ||, so the time test applies only on equal counts.
            if (best == null || entry.getValue() > counts.get(best.getIconCode())
                    || entry.getValue().equals(counts.get(best.getIconCode())) && item.getTime() > best.getTime()) {
                best = item;
            }
        }
        // Null when nothing passed the filters, including an empty result map.
        return best == null ? null : new CheckinDataAggregatorData(best.getIconCode(), best.getCondition());
    }

    /**
     * Haversine distance in miles. Example: points 1 degree of latitude apart give dLat 0.017453,
     * a = 7.615e-5, asin(sqrt(a)) about 0.0087265, times 2 × 3958.8, about 69.1 miles.
     */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }
}
