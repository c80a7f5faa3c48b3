// Stand-in for the jgeohash library's org.jgeohash.distance.MeasuringUnit (not served on Maven Central):
// the unit the app names, with its length in kilometres.
package org.jgeohash.distance;

public enum MeasuringUnit {
    MILE(1.609344);

    private final double kilometers;

    MeasuringUnit(double kilometers) {
        this.kilometers = kilometers;
    }

    public double toKilometers(double value) {
        return value * kilometers;
    }
}
