// Stand-in for the Samsung Look SDK's Slook (com.samsung.android.sdk.look): says which Look features
// the device has. The device is an Edge device with its panel (cocktail) feature.
package com.samsung.android.sdk.look;

import android.content.Context;

import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;

public final class Slook implements SsdkInterface {
    public static final int COCKTAIL_PANEL = 7;

    @Override
    public void initialize(Context context) throws SsdkUnsupportedException {
    }

    @Override
    public boolean isFeatureEnabled(int type) {
        return type == COCKTAIL_PANEL;
    }
}
