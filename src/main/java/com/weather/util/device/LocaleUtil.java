package com.weather.util.device;

import java.util.Locale;

/**
 * Questions about the device's locale.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * Language and country joined by the separator, e.g. "en-US"; Java's old language codes are
     * replaced by the ISO ones the data server knows ("iw" to "he", "in" to "id", "ji" to "yi").
     */
    public static String getFormattedLocaleAdjustedToSupportTurbo(String separator) {
        Locale locale = getLocale();
        String language = locale.getLanguage();
        if ("iw".equals(language)) {
            language = "he";
        } else if ("in".equals(language)) {
            language = "id";
        } else if ("ji".equals(language)) {
            language = "yi";
        }
        String country = locale.getCountry();
        return country.isEmpty() ? language : language + separator + country;
    }

    public static boolean isDeviceInUS() {
        return "US".equals(getLocale().getCountry());
    }

    public static boolean isDeviceInUSEnglish() {
        return isDeviceInUS() && "en".equals(getLocale().getLanguage());
    }

    public static boolean isDeviceInUSSpanish() {
        return isDeviceInUS() && "es".equals(getLocale().getLanguage());
    }

    public static boolean isDeviceInGermanyGerman() {
        return "DE".equals(getLocale().getCountry()) && "de".equals(getLocale().getLanguage());
    }
}
