package com.weather.util.precip;

/**
 * Which sky (icon) codes the home screen treats as rain, snow, or wet weather at all.
 * Codes are the data server's 0-47 icon codes; an unknown or missing code is dry.
 */
public final class PrecipUtils {

    private static final int[] RAIN_CODES = {1, 2, 3, 4, 6, 8, 9, 10, 11, 12, 17, 35, 37, 38, 39, 40, 45, 47};
    private static final int[] SNOW_CODES = {5, 7, 13, 14, 15, 16, 18, 41, 42, 43, 46};

    private PrecipUtils() {
    }

    public static boolean isRainForHomescreen(Integer skyCode) {
        return contains(RAIN_CODES, skyCode);
    }

    public static boolean isSnowForHomescreen(Integer skyCode) {
        return contains(SNOW_CODES, skyCode);
    }

    public static boolean isWetForHomescreen(Integer skyCode) {
        return isRainForHomescreen(skyCode) || isSnowForHomescreen(skyCode);
    }

    private static boolean contains(int[] codes, Integer skyCode) {
        if (skyCode != null) {
            for (int code : codes) {
                if (code == skyCode) {
                    return true;
                }
            }
        }
        return false;
    }
}
