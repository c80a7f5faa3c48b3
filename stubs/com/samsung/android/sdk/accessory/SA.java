// Stand-in for the Samsung Accessory SDK's SA (com.samsung.android.sdk.accessory): checks that the
// accessory framework is there. A run can play a phone without it with setUnsupported.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
    private static Integer unsupportedType;

    /** The SsdkUnsupportedException type initialize throws from now on; null: supported. */
    public static void setUnsupported(Integer type) {
        unsupportedType = type;
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (unsupportedType != null) {
            throw new SsdkUnsupportedException("Accessory framework unsupported", unsupportedType);
        }
    }
}
