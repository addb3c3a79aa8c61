// Stand-in for SafeDK's BrandSafetyUtils (ad click detection): nothing to detect here.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {

    public static void detectAdClick(Intent intent, String packageName) {
    }
}
