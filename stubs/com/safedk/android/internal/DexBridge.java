// Stand-in for SafeDK's DexBridge (ad-SDK monitoring hook): nothing to monitor here.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {

    public static void appClassOnCreateBefore(Context context) {
    }
}
