/*
 * A singleton wrapper over the private SharedPreferences file "analytics_sdk". getInstance must
 * run once before any static get or put, because they all dereference the shared instance without
 * a null check. Each put commits synchronously.
 */
package app.analytics.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SDK 的偏好设置存储（SharedPreferences 文件 "analytics_sdk"）
 * 
 * 静态方法使用 getInstance 打开的实例。
 */
public final class PreferenceStore {

    /** SharedPreferences 文件名 */
    private static final String NAME = "analytics_sdk";

    /**
     * Set only by getInstance and shared by every static accessor below.
     */
    private static PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 打开 SDK 的偏好设置（只打开一次）
     * 
     * @param context 上下文
     * @return 偏好设置存储
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the first caller's Activity is not held.
            // Later calls ignore their context argument.
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    /** 原始存储值，不存在时为 null */
    public static Object get(String key) {
        // getAll builds a map of every entry; the value keeps its stored type, for example Integer
        // or Boolean.
        return instance.preferences.getAll().get(key);
    }

    /** 字符串值，不存在时为 "" */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        // Throws ClassCastException if the key was stored with another type.
        return instance.preferences.getString(key, defValue);
    }

    /** 字符串值，不存在或为空时返回默认值 */
    public static String getStringOrDefault(String key, String defValue) {
        String value = instance.preferences.getString(key, null);
        // Both a missing key and a stored "" give defValue; for example, a stored "" with default
        // "x" returns "x".
        return TextUtils.isEmpty(value) ? defValue : value;
    }

    public static int getInt(String key, int defValue) {
        return instance.preferences.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return instance.preferences.getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        // commit writes to disk on the calling thread before returning, and its boolean result is
        // not used.
        instance.preferences.edit().putString(key, value).commit();
    }

    public static void putInt(String key, int value) {
        instance.preferences.edit().putInt(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        instance.preferences.edit().putBoolean(key, value).commit();
    }
}
