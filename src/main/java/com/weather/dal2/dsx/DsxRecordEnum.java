package com.weather.dal2.dsx;

/**
 * Records of the DSX data server, by their path.
 */
public enum DsxRecordEnum {
    SKI_RESORTS("wxd/v2/SkiResorts");

    private final String path;

    DsxRecordEnum(String path) {
        this.path = path;
    }

    /**
     * The ski resorts record for a locale ("en_US") and a location key ("30339:4:US").
     */
    public static String getPathWithLocaleAndKeyTypeCountry(String locale, String keyTypeCountry) {
        return SKI_RESORTS.path + "/" + locale + "/" + keyTypeCountry;
    }
}
