package com.weather.dal2.dsx;

/**
 * Sets of weather records, tagged with where they came from.
 */
public final class RecordSets {

    private RecordSets() {
    }

    public enum RecordSetsSource {
        NETWORK
    }
}
