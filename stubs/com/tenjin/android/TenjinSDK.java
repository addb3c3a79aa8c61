// Stand-in for the Tenjin SDK: nothing is sent; events are logged (Log.d, tag "Tenjin") and the
// attribution is that of an organic install (only the device's advertising id), answered on the
// main thread.
package com.tenjin.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TenjinSDK {

    public enum AppStoreType { unspecified, googleplay }

    private static final String TAG = "Tenjin";
    private static TenjinSDK instance;

    private final Context context;
    private final String apiKey;
    private AppStoreType appStore = AppStoreType.unspecified;

    private TenjinSDK(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK(context.getApplicationContext(), apiKey);
        }
        return instance;
    }

    public void setAppStore(AppStoreType appStore) {
        this.appStore = appStore;
    }

    /**
     * Only logs, whereas the Tenjin SDK sends the session to its servers.
     */
    public void connect() {
        Log.d(TAG, "connect (api key " + apiKey + ", store " + appStore + ")");
    }

    /**
     * Answers only the advertising id instead of attribution from Tenjin's servers; if storing the
     * id fails, the callback never runs.
     */
    public void getAttributionInfo(final AttributionInfoCallback callback) {
        new Thread(() -> {
            try {
                final Map<String, String> data = new HashMap<>();
                data.put("advertising_id", AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
                new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(data));
            } catch (IOException e) {
                Log.w(TAG, "attribution: no advertising id", e);
            }
        }, "tenjin-attribution").start();
    }

    public void eventWithName(String name) {
        Log.d(TAG, "event " + name);
    }

    public void eventWithNameAndValue(String name, String value) {
        Log.d(TAG, "event " + name + " = " + value);
    }
}
