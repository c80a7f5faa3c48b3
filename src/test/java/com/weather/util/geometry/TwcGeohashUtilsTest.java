/*
 * Checks that getAdjacentGeohashes for a one-mile radius at precision seven includes the point's
 * own cell and a cell just inside the radius. It must leave out a cell beyond the radius and
 * return only seven-character hashes.
 */
package com.weather.util.geometry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.hsr.geohash.GeoHash;

import java.util.Collection;

import org.jgeohash.distance.MeasuringUnit;
import org.junit.Test;

public class TwcGeohashUtilsTest {

    @Test
    public void cellsCoverTheRadiusAroundThePoint() {
        Collection<String> cells = TwcGeohashUtils.getAdjacentGeohashes(new LatLng(33.75, -84.39), 1, 1, MeasuringUnit.MILE, 7);
        // One mile is 1.609344 km and a degree of latitude is taken as about 111 km, so 0.9 of
        // this offset lies inside the radius and 1.3 lies outside it.
        double mileOfLatitude = 1.609344 / 111.0;
        assertTrue(cells.contains(GeoHash.withCharacterPrecision(33.75, -84.39, 7).toBase32()));
        assertTrue(cells.contains(GeoHash.withCharacterPrecision(33.75 + 0.9 * mileOfLatitude, -84.39, 7).toBase32()));
        assertFalse(cells.contains(GeoHash.withCharacterPrecision(33.75 - 1.3 * mileOfLatitude, -84.39, 7).toBase32()));
        for (String cell : cells) {
            assertTrue(cell, cell.length() == 7);
        }
    }
}
