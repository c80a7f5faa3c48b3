package com.weather.dal2.locations;

import java.util.Locale;

/**
 * Location text helpers of the data layer.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * "lat,lng" rounded to the given decimals, with '.' as the decimal point whatever the locale,
     * as the data server writes a geocode. Example: 33.7490, -84.3880 with 2 gives "33.75,-84.39".
     */
    public static String formatLatLong(double lat, double lng, int decimals) {
        String number = "%." + decimals + "f";
        return String.format(Locale.US, number + "," + number, lat, lng);
    }
}
