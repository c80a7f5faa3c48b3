/*
 * A single shared TimeProvider returning System.currentTimeMillis, wall-clock milliseconds since
 * the epoch, which jump if the device clock changes.
 */
package com.weather.util.time;

/**
 * The system clock.
 */
public final class SystemTimeProvider implements TimeProvider {

    private static final SystemTimeProvider INSTANCE = new SystemTimeProvider();

    private SystemTimeProvider() {
    }

    public static SystemTimeProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
