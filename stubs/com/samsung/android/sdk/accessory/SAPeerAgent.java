// Stand-in for the Samsung Accessory SDK's SAPeerAgent (com.samsung.android.sdk.accessory): the
// watch side of a connection.
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {
}
