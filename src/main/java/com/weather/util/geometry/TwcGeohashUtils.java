package com.weather.util.geometry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ch.hsr.geohash.BoundingBox;
import ch.hsr.geohash.GeoHash;
import ch.hsr.geohash.WGS84Point;
import ch.hsr.geohash.util.BoundingBoxGeoHashIterator;
import ch.hsr.geohash.util.TwoGeoHashBoundingBox;
import ch.hsr.geohash.util.VincentyGeodesy;

import org.jgeohash.distance.MeasuringUnit;

/**
 * Geohash cells around a point.
 */
public final class TwcGeohashUtils {

    private TwcGeohashUtils() {
    }

    /**
     * The geohashes of the given precision (characters) that cover the box reaching eastWest units east and
     * west of the centre and northSouth units north and south of it.
     */
    public static Collection<String> getAdjacentGeohashes(LatLng center, double eastWest, double northSouth,
                                                          MeasuringUnit unit, int precision) {
        WGS84Point point = new WGS84Point(center.latitude, center.longitude);
        double eastWestMeters = unit.toKilometers(eastWest) * 1000;
        double northSouthMeters = unit.toKilometers(northSouth) * 1000;
        double north = VincentyGeodesy.moveInDirection(point, 0, northSouthMeters).getLatitude();
        double south = VincentyGeodesy.moveInDirection(point, 180, northSouthMeters).getLatitude();
        double east = VincentyGeodesy.moveInDirection(point, 90, eastWestMeters).getLongitude();
        double west = VincentyGeodesy.moveInDirection(point, 270, eastWestMeters).getLongitude();
        BoundingBox box = new BoundingBox(new WGS84Point(south, west), new WGS84Point(north, east));
        BoundingBoxGeoHashIterator cells =
                new BoundingBoxGeoHashIterator(TwoGeoHashBoundingBox.withCharacterPrecision(box, precision));
        List<String> geohashes = new ArrayList<>();
        while (cells.hasNext()) {
            GeoHash cell = cells.next();
            geohashes.add(cell.toBase32());
        }
        return geohashes;
    }
}
