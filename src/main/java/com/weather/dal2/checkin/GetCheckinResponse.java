package com.weather.dal2.checkin;

import java.util.List;

/**
 * The check-ins of one geohash cell, with the time they were fetched.
 */
public class GetCheckinResponse<T> {
    private final List<T> checkins;
    private final long fetchTime;

    GetCheckinResponse(List<T> checkins, long fetchTime) {
        this.checkins = checkins;
        this.fetchTime = fetchTime;
    }

    public List<T> getCheckins() {
        return checkins;
    }

    long getFetchTime() {
        return fetchTime;
    }
}
