/*
 * Static helpers that read device, app, locale, screen and identity data from Android APIs.
 * initDistinctId stores the device's distinct ID and its type in PreferenceStore and mirrors them,
 * plus a first-activation time, to the SD card cache. getDistinctIdInfo reads them back. Most
 * getters return "" or 0 instead of throwing when data is missing.
 */
package app.analytics.json;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.core.SdkContext;

/**
 * 设备和应用信息
 */
public final class DeviceInfo {

    /** 去重 ID 类型：Android ID */
    private static final int DISTINCT_ID_TYPE_ANDROID_ID = 1;
    /** 去重 ID 类型：随机 UUID */
    private static final int DISTINCT_ID_TYPE_UUID = 2;

    private DeviceInfo() {}

    /** 新的会话 ID（随机 UUID） */
    public static String createSessionId() {
        // A fresh random UUID on every call, so callers must keep the value themselves to reuse a
        // session.
        return UUID.randomUUID().toString();
    }

    /**
     * 生成去重 ID 及其类型并保存到偏好设置；连同首次激活时间写入 SD 卡缓存，
     * 以便重装后恢复。首次激活时间只从缓存恢复，所以首次安装事件的 _is_first_time 为 true。
     */
    public static void initDistinctId() {
        Context context = SdkContext.getInstance().getContext();
        String distinctId = DistinctIdUtils.getDistinctId();
        // The type is 1 when the ID equals the Android ID. If there is no Android ID, getAndroidId
        // returns "" and the random UUID never matches it, so the type is 2.
        int distinctIdType = distinctId.equals(getAndroidId(context)) ? DISTINCT_ID_TYPE_ANDROID_ID : DISTINCT_ID_TYPE_UUID;
        // The activation time is the current time on every call.
        String firstActivationTime = String.valueOf(System.currentTimeMillis());

        // These writes need PreferenceStore.getInstance to have run, or the static accessors fail
        // on a null instance.
        PreferenceStore.putString("distinct_id", distinctId);
        PreferenceStore.putInt("distinct_id_type", distinctIdType);

        try {
            JSONObject cache = new JSONObject();
            cache.put("distinctId", distinctId);
            cache.put("distinctIdType", distinctIdType);
            cache.put("firstActivationTime", firstActivationTime);
            // A failed write to external storage is only logged inside SdCardCache, so the
            // preference values above are kept either way.
            SdCardCache.getInstance(context).write(cache.toString());
        } catch (JSONException exception) {
            SdkContext.getInstance().getLogger().error(exception);
        }
    }

    /**
     * 保存的去重 ID 信息
     * 
     * @return "distinctId"（String）和 "distinctIdType"（Integer）
     */
    public static HashMap<String, Object> getDistinctIdInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("distinctId", PreferenceStore.getString("distinct_id"));
        // A missing type reads as 0, which is neither of the two known types.
        info.put("distinctIdType", PreferenceStore.getInt("distinct_id_type", 0));
        return info;
    }

    /** 上报数据生成时间（毫秒） */
    public static long getUpt() {
        return System.currentTimeMillis();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** 屏幕尺寸为 large 及以上时视为平板 */
    public static boolean isTablet(Context context) {
        // The mask isolates the size bits: for example, LARGE (3) and XLARGE (4) count as a
        // tablet, while NORMAL (2) does not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getAppVersionName(Context context) {
        try {
            // The package always exists for its own name in practice, so the catch is a formality.
            // versionName can still be null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            // Uses the int versionCode field; 0 is returned only when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        // The label is the application's android:label, or the package name when there is none.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 清单中 application 的 meta-data
     * 
     * @return 值的文本，没有时为 ""
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the application has no meta-data at all. Non-string values are
            // turned into text, so an integer 123 gives "123".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException exception) {
            return "";
        }
    }

    /** Android ID，没有时为 "" */
    public static String getAndroidId(Context context) {
        // Secure.getString returns null when the setting is absent, and that is mapped to "".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /** 系统的默认 User-Agent，没有时为 "" */
    public static String getUserAgent() {
        // The http.agent system property, or "" when it is not set.
        return System.getProperty("http.agent", "");
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 指定卡槽的 IMEI
     * 
     * @return IMEI；没有 READ_PHONE_STATE 权限或系统拒绝时为 ""
     */
    public static String getImei(Context context, int slot) {
        // The permission is checked first so the telephony call never runs without
        // READ_PHONE_STATE.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei(int) needs API level 26 or higher, and a null result, such as no IMEI for
            // that slot, becomes "".
            String imei = manager.getImei(slot);
            return imei == null ? "" : imei;
        } catch (SecurityException exception) {
            // The system can still refuse access despite the permission, and that refusal also
            // returns "".
            return "";
        }
    }
}
