package com.weather.commons.config;

/**
 * The app's configuration values.
 */
public class FlagshipConfig {

    private final String milkMusicAppStoreLink;

    FlagshipConfig(String milkMusicAppStoreLink) {
        this.milkMusicAppStoreLink = milkMusicAppStoreLink;
    }

    /**
     * The app store page of the Milk Music app.
     */
    public String getMilkMusicAppStoreLink() {
        return milkMusicAppStoreLink;
    }
}
