package com.weather.util;

import com.weather.util.device.LocaleUtil;

/**
 * The units the app shows: English units for devices set to the US, metric elsewhere.
 */
public final class DataUnits {

    private DataUnits() {
    }

    public static UnitType getCurrentUnitType() {
        return LocaleUtil.isDeviceInUS() ? UnitType.ENGLISH : UnitType.METRIC;
    }
}
