package com.weather.dal2.checkin;

import java.util.List;

/**
 * The check-ins of one geohash cell, with the time they were fetched.
 */
public class GetCheckinResponse<T> {
    private final String geohash;
    private final List<T> checkins;
    private final long fetchTime;

    GetCheckinResponse(String geohash, List<T> checkins, long fetchTime) {
        this.geohash = geohash;
        this.checkins = checkins;
        this.fetchTime = fetchTime;
    }

    public String getGeohash() {
        return geohash;
    }

    public List<T> getCheckins() {
        return checkins;
    }

    long getFetchTime() {
        return fetchTime;
    }
}
