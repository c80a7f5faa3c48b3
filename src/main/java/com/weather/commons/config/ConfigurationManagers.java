package com.weather.commons.config;

import android.content.Context;

import com.weather.commons.R;
import com.weather.util.app.AbstractTwcApplication;
import com.weather.util.config.ConfigException;

/**
 * Hands out the app's configuration, read from its config resources.
 */
public final class ConfigurationManagers {

    private static final ConfigurationManagers INSTANCE = new ConfigurationManagers();

    private ConfigurationManagers() {
    }

    public static ConfigurationManagers getInstance() {
        return INSTANCE;
    }

    /**
     * @throws ConfigException when a value of the configuration is missing
     */
    public FlagshipConfig getFlagshipConfig() throws ConfigException {
        Context context = AbstractTwcApplication.getRootContext();
        String milkMusicAppStoreLink = context.getString(R.string.config_milk_music_app_store_link);
        if (milkMusicAppStoreLink.trim().isEmpty()) {
            throw new ConfigException("config_milk_music_app_store_link is not set");
        }
        return new FlagshipConfig(milkMusicAppStoreLink);
    }
}
