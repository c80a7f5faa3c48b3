package com.weather.dal2;

import com.weather.dal2.config.DalConfigManager;

/**
 * The weather data servers' addresses and key, from the data layer's configuration.
 */
public final class TwcDataServer {

    private TwcDataServer() {
    }

    public static String getDsxDataUrl() {
        return DalConfigManager.INSTANCE.getDalConfig().getDsxUrl();
    }

    public static String getApiKey() {
        return DalConfigManager.INSTANCE.getDalConfig().getApiKey();
    }
}
