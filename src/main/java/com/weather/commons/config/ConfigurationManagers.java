package com.weather.commons.config;

import com.weather.commons.R;
import com.weather.util.app.AbstractTwcApplication;

/** Hands out the app's configurations, read from its resources. */
public final class ConfigurationManagers {
    private static final ConfigurationManagers INSTANCE = new ConfigurationManagers();

    private ConfigurationManagers() {
    }

    public static ConfigurationManagers getInstance() {
        return INSTANCE;
    }

    public FlagshipConfig getFlagshipConfig() {
        return new FlagshipConfig(AbstractTwcApplication.getRootContext().getString(R.string.milk_music_app_store_link));
    }
}
