package com.beldaza;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.beldaza.upload.UploadCallbacks;
import com.beldaza.utils.HttpUtils;
import com.beldaza.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

/**
 * The platform SDK's application: holds the settings from assets/config.properties and signs the
 * player in as a guest.
 */
public class MainApplication extends Application {

    private static final String TAG = "MainApplication";
    private static final String CONFIG_FILE = "config.properties";
    /** SharedPreferences file and key of the guest id. */
    public static final String GUEST_SP = "zqgame_guest";
    public static final String GUEST_ID_KEY = "guest_id";

    private static MainApplication instance;

    private final Properties properties = new Properties();
    private Activity activity;
    private ZqgameSdkListener listener;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try (Reader reader = new InputStreamReader(getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + CONFIG_FILE, e);
        }
    }

    /** The setting's value, or null when the settings file has no such key. */
    public String getPropertiesByKey(String key) {
        return properties.getProperty(key);
    }

    public String getPlatformId() {
        return getPropertiesByKey("PlatformId");
    }

    public String getServerAppId() {
        return getPropertiesByKey("SAppId");
    }

    /** This app has no anti-addiction rule. */
    public boolean getIsAntiAddiction() {
        return false;
    }

    /** Keeps the game activity and its listener and reports the init at once. */
    public void initSdk(Activity activity, ZqgameSdkListener listener) {
        this.activity = activity;
        this.listener = listener;
        listener.onInitComplete(result(1, "init success", null));
    }

    /** Signs the player in as a guest; the guest id is created on the first login and kept. */
    public void login() {
        SharedPreferences sp = getSharedPreferences(GUEST_SP, MODE_PRIVATE);
        String guestId = sp.getString(GUEST_ID_KEY, null);
        if (guestId == null) {
            guestId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(GUEST_ID_KEY, guestId).commit();
        }
        listener.onLoginResult(result(1, "login success", guestId));
    }

    /** Posts the query to ErrorUploadUrl on a worker thread; callback runs there once it is accepted. */
    public void uploadErrorData(final String query, final UploadCallbacks.UploadCallback callback) {
        final String url = getPropertiesByKey("ErrorUploadUrl");
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpUtils.post(url, query, HttpUtils.FORM);
                    callback.callback();
                } catch (IOException e) {
                    Log.e(TAG, "uploadErrorData failed", e);
                }
            }
        });
    }

    private static String result(int code, String msg, String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("UserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // No toolbar or pay screen in this app: the lifecycle calls the activity forwards have nothing to do.

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void destroyToolBar() {
    }
}
