package com.weather.util.geometry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ch.hsr.geohash.GeoHash;
import ch.hsr.geohash.WGS84Point;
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
        // cell by cell: ch.hsr's BoundingBoxGeoHashIterator never ends for some boxes (around 33.75,-84.39)
        List<String> geohashes = new ArrayList<>();
        for (GeoHash row = GeoHash.withCharacterPrecision(south, west, precision);
             row.getBoundingBox().getSouthLatitude() <= north; row = row.getNorthernNeighbour()) {
            for (GeoHash cell = row; cell.getBoundingBox().getWestLongitude() <= east; cell = cell.getEasternNeighbour()) {
                geohashes.add(cell.toBase32());
            }
        }
        return geohashes;
    }
}
