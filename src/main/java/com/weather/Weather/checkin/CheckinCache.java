/*
 * Holds the app-wide check-in fetcher, which turns each JSON item into a CheckinClusterItem
 * through fromJson and keeps its results for five minutes.
 */
package com.weather.Weather.checkin;

import com.weather.dal2.checkin.CheckinFetcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * The app's check-in fetchers with their keeping times.
 */
public final class CheckinCache {

    /**
     * A single static instance, so every user of it, CheckinActivity included, shares one cache.
     */
    public static final CheckinFetcher<CheckinClusterItem> NEAR_ME_CACHE =
            new CheckinFetcher<>(new CheckinFetcher.ItemParser<CheckinClusterItem>() {
                @Override
                public CheckinClusterItem parse(JSONObject json) throws JSONException {
                    return CheckinClusterItem.fromJson(json);
                }
            }, TimeUnit.MINUTES.toMillis(5));

    /**
     * Holds only static members and is never instantiated.
     */
    private CheckinCache() {
    }
}
