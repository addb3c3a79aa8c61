package com.beldaza.sdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

/**
 * Reads the advertising id from Google Play services. Blocking: call it off the main thread.
 */
public class GoogleadidUtils {

    public static String getGoogleAdId(Context context) throws IOException {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
