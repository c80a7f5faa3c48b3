// Stand-in for the Samsung Look SDK's Slook (com.samsung.android.sdk.look): says which Look features
// the device has. By default the device is an Edge device with its panel (cocktail) feature.
package com.samsung.android.sdk.look;

import android.content.Context;

import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;

public final class Slook implements SsdkInterface {
    public static final int COCKTAIL_BAR = 6;
    public static final int COCKTAIL_PANEL = 7;

    private static boolean supported = true;
    private static int[] features = {COCKTAIL_BAR, COCKTAIL_PANEL};

    /** Plays another device: a non-Samsung one (not supported) or one with other features. */
    public static void setDevice(boolean isSupported, int... enabledFeatures) {
        supported = isSupported;
        features = enabledFeatures;
    }

    @Override
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!supported) {
            throw new SsdkUnsupportedException("Look is not supported", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
        }
    }

    @Override
    public boolean isFeatureEnabled(int type) {
        if (!supported) {
            return false;
        }
        for (int feature : features) {
            if (feature == type) {
                return true;
            }
        }
        return false;
    }
}
