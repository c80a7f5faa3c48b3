// Stand-in for the Samsung Mobile SDK's SsdkInterface (com.samsung.android.sdk): what every Samsung
// SDK entry class offers.
package com.samsung.android.sdk;

import android.content.Context;

public interface SsdkInterface {
    void initialize(Context context) throws SsdkUnsupportedException;

    boolean isFeatureEnabled(int type);
}
