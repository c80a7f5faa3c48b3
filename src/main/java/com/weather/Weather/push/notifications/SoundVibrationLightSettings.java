/*
 * Immutable holder for a notification's sound, vibration and light choices, set once in the
 * constructor and only read afterwards.
 */
package com.weather.Weather.push.notifications;

import android.net.Uri;

/**
 * Defines the sound, vibration and light to use for a notification
 */
public class SoundVibrationLightSettings {
    private final Uri soundUri;
    private final int vibrationSetting;
    /**
     * Null means no light; the builders store a colour here only when the light preference is on.
     */
    private final Integer lightColor;

    public SoundVibrationLightSettings(final Uri soundUri, final int vibrationSetting, final Integer lightColor) {
        this.soundUri = soundUri;
        this.vibrationSetting = vibrationSetting;
        this.lightColor = lightColor;
    }

    public Uri getSoundUri() {
        return soundUri;
    }

    public int getVibrationSetting() {
        return vibrationSetting;
    }

    public Integer getLightColor() {
        return lightColor;
    }
}
