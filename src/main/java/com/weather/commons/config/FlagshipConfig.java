package com.weather.commons.config;

import com.weather.util.config.ConfigException;

/** The app's own settings. */
public class FlagshipConfig {
    private final String milkMusicAppStoreLink;

    FlagshipConfig(String milkMusicAppStoreLink) {
        this.milkMusicAppStoreLink = milkMusicAppStoreLink;
    }

    public String getMilkMusicAppStoreLink() throws ConfigException {
        if (milkMusicAppStoreLink == null || milkMusicAppStoreLink.isEmpty()) {
            throw new ConfigException("milk_music_app_store_link is not set");
        }
        return milkMusicAppStoreLink;
    }
}
