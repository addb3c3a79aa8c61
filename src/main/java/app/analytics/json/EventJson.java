/*
 * Builds the JSON for tracking events from SDK state, stored preferences and device info.
 * putBaseInfo writes identity and session fields into an event payload. buildEventProps builds a
 * separate object of device, app, duration and first-time/first-day fields, then layers stored
 * user properties and cached per-event-type properties on top. putProperties nests a filtered copy
 * of a property object under "properties". mergeJson, copyValidProps and putProperties share one
 * rule: values CheckUtils deems empty are dropped, and later writes replace earlier values under
 * the same key. markNotFirstTime clears the per-event flag that buildEventProps reads for
 * non-install events, so running it before building makes that event report false.
 */
package app.analytics.json;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.core.JsonCache;
import analytics.core.SdkContext;
import analytics.core.storage.StoredEvent;
import analytics.core.cache.CacheKey;
import analytics.core.event.EventType;
import analytics.core.event.TrackEvent;
import analytics.core.util.CheckUtils;

public final class EventJson {

    public static void putBaseInfo(JSONObject eventPayload, TrackEvent event) {

        // The distinct id pair is read once up front; the casts expect a String under "distinctId"
        // and an int value under "distinctIdType".
        HashMap<String, Object> identity = DeviceInfo.getDistinctIdInfo();
        String distinctId = (String) identity.get("distinctId");
        int distinctIdType = (int) identity.get("distinctIdType");

        try {
            eventPayload.put("_appkey", SdkContext.getInstance().getAppId());
            eventPayload.put("_source_type", "sdk");
            eventPayload.put("_account_id", SdkContext.getInstance().getUserInfo().getAccountId());
            eventPayload.put("_visitor_id", SdkContext.getInstance().getUserInfo().getVisitorId());
            eventPayload.put("_session_id", SdkContext.getInstance().getSessionId());
            eventPayload.put("_uuid", SdkContext.getInstance().getPropertyManager().getUuid());
            // device identifiers are only sent when the config allows them
            if (!SdkContext.getInstance().getConfig().isDeviceIdDisabled()) {
                eventPayload.put("gaid", PreferenceStore.getStringOrDefault("adid", ""));
                eventPayload.put("_imei", PreferenceStore.getStringOrDefault("imei", ""));
                eventPayload.put("_imei2", PreferenceStore.getStringOrDefault("imei2", ""));
            }
            // The OAID is written whether or not device identifiers are disabled, unlike the three
            // fields above.
            eventPayload.put("_oaid", PreferenceStore.getStringOrDefault("oaid", ""));
            eventPayload.put("_android_id", PreferenceStore.getString("android_id"));
            eventPayload.put("_ua", PreferenceStore.getString("ua"));
            // Trimmed so surrounding whitespace from the stored id never reaches the payload.
            eventPayload.put("_distinct_id", distinctId.trim());
            eventPayload.put("_distinct_id_type", distinctIdType);
            eventPayload.put("_tenant_id", SdkContext.getInstance().getUserId());
            // Carries the event's own timestamp, not the time the payload is built.
            eventPayload.put("_out", event.getTime());
            eventPayload.put("_upt", DeviceInfo.getUpt());

        } catch (JSONException exception) {
            // A JSONException ends the remaining puts, so the payload keeps only the fields
            // written before the failure.
            exception.printStackTrace();
        }
    }

    /**
     * Returns null only when both inputs are empty; otherwise a new object gets the non-empty
     * values of old, then of new. On a shared key the new value wins, e.g. {a:1,b:2} merged with
     * {b:3} gives {a:1,b:3}, while an empty new value leaves the old one in place.
     */
    public static JSONObject mergeJson(JSONObject oldJsonObject, JSONObject newJsonObject) {

        JSONObject mergeJsonObject = new JSONObject();
        try {
            if (CheckUtils.isEmpty(oldJsonObject) && CheckUtils.isEmpty(newJsonObject)) {
                return null;
            }
            if (!CheckUtils.isEmpty(oldJsonObject)) {
                Iterator<String> keys = oldJsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = oldJsonObject.get(key);
                    if (!CheckUtils.isEmpty(value)) {
                        mergeJsonObject.put(key, value);
                    }
                }
            }
            if (!CheckUtils.isEmpty(newJsonObject)) {
                Iterator<String> keys = newJsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = newJsonObject.get(key);
                    if (!CheckUtils.isEmpty(value)) {
                        mergeJsonObject.put(key, value);
                    }
                }
            }
            return mergeJsonObject;
        } catch (JSONException exception) {

            SdkContext.getInstance().getLogger().error(exception);

        }
        // Reached after a logged JSONException, returning whatever keys were copied before it.
        return mergeJsonObject;
    }

    /**
     * Writes into data in place, overwriting keys it already has; an empty props is a no-op, and
     * keys copied before an exception stay in data.
     */
    public static void copyValidProps(JSONObject props, JSONObject data) {
        if (CheckUtils.isEmpty(props)) {
            return;
        }
        try {
            Iterator<String> keys = props.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = props.get(key);
                if (!CheckUtils.isEmpty(value)) {
                    data.put(key, value);
                }
            }
        } catch (JSONException exception) {
            SdkContext.getInstance().getLogger().error(exception);
        }
    }

    /**
     * The order of writes sets precedence: fixed fields first, then stored user properties, then
     * cached per-type properties, so on a key clash the cached values win.
     */
    public static JSONObject buildEventProps(TrackEvent event) {

        Context context = SdkContext.getInstance().getContext();
        // The context held by getContextRef feeds only the page title and page name fields; all
        // device and app fields use the SDK context.
        Context page = SdkContext.getInstance().getContextRef().get();

        long curr = 0;

        JSONObject data = new JSONObject();
        try {

            data.put("_tenant_id",SdkContext.getInstance().getUserId());
            data.put("_language", DeviceInfo.getLanguage());
            data.put("_time_zone", DeviceInfo.getTimeZone());
            data.put("_log_count", event.getLogCount());
            data.put("_manufacturer", PreferenceStore.getString("manufacturer"));
            data.put("_platform", 1);
            data.put("_os_version", PreferenceStore.getString("os_version"));
            data.put("_screen_height", DeviceInfo.getScreenHeight(context));
            data.put("_screen_width", DeviceInfo.getScreenWidth(context));
            data.put("_density", DeviceInfo.getDensity(context));
            data.put("_device_model", PreferenceStore.getString("device_modle"));
            data.put("_device_type", DeviceInfo.isTablet(context) ? 2 : 1);
            data.put("_network_type", NetworkUtils.getNetworkType(context));
            data.put("_app_version", DeviceInfo.getAppVersionName(context));
            data.put("_app_version_code", String.valueOf(DeviceInfo.getAppVersionCode(context)));
            data.put("_package_name", DeviceInfo.getPackageName(context));
            data.put("_app_name", DeviceInfo.getAppName(context));
            String channel = SdkContext.getInstance().getUserInfo().getChannel();
            channel = CheckUtils.isBlank(channel) ? DeviceInfo.getMetaData(context, "UMENG_CHANNEL") : channel;
            data.put("_channel", channel);
            data.put("_lib", 1);
            data.put("_lib_version", "1.1.5.4");

            EventType type = event.getType();
            // Timer events measure from the event time to now, e.g. an event stamped 10000 ms ago
            // gives 10000; quit events measure from the SDK start time; every other type gets 0.
            if (type == EventType.TRACK_EVENT_TYPE_TIMER_EVENT) {
                curr = System.currentTimeMillis();
                curr -= event.getTime();
                data.put("_duration", curr);
            } else if (type == EventType.TRACK_EVENT_TYPE_APPLICATION_QUIT) {
                curr = System.currentTimeMillis();
                curr -= SdkContext.getInstance().getStartTime();
                data.put("_duration", curr);
            } else {
                data.put("_duration", 0);
            }

            if (type == EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL) {
                // For installs, "first time" means no first activation time is stored yet; in that
                // case the first-day value comes from the stored flag, which defaults to true.
                String time = PreferenceStore.getString("first_activation_time");
                boolean firstTime = CheckUtils.isBlank(time);
                data.put("_is_first_time", firstTime);
                if (firstTime) {
                    firstTime = PreferenceStore.getBoolean("is_frist_day", true);
                    data.put("_is_first_day", firstTime);
                } else {
                    try {
                        // With a stored activation time, first day compares calendar dates in the
                        // default time zone, so activation at 23:00 and an event at 01:00 the next
                        // day gives false.
                        long oldTime = Long.parseLong(time);

                        // first day when the event falls on the same date as the first activation
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        boolean isOneDay = sdf.format(event.getTime())
                                .equals(sdf.format(oldTime));
                        data.put("_is_first_day", isOneDay);

                    } catch (Exception parseError) {

                        // A stored time that does not parse falls back to the same stored
                        // first-day flag as the first-install branch.
                        firstTime = PreferenceStore.getBoolean("is_frist_day", true);
                        data.put("_is_first_day", firstTime);
                    }
                }
            } else {
                // Other events take first-time from their own key, which stays true until
                // markNotFirstTime sets it false.
                boolean firstTime = PreferenceStore.getBoolean(event.getFirstTimeKey(), true);
                data.put("_is_first_time", firstTime);
                firstTime = PreferenceStore.getBoolean("is_frist_day", true);
                data.put("_is_first_day", firstTime);
            }

            data.put("_browser", "");
            data.put("_browser_version", "");
            data.put("_page_title", PageInfo.toText(PageInfo.getTitle(page)));
            data.put("_page_name", page.getClass().getCanonicalName());
            data.put("_referrer_title", "");
            data.put("_referrer_name", "");

            // Stored user properties are a JSON string; empty adds nothing, while an unparsable
            // string throws into the catch below, so the loop and the cached per-type properties
            // are skipped and data returns without them.
            String userProperty = PreferenceStore.getStringOrDefault("se_user_property", "");
            JSONObject jsPresetProperty;
            if (TextUtils.isEmpty(userProperty)) {
                jsPresetProperty = new JSONObject();
            } else {
                jsPresetProperty = new JSONObject(userProperty);
            }
            Iterator<String> keys = jsPresetProperty.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsPresetProperty.get(key);
                if (!CheckUtils.isEmpty(value)) {
                    data.put(key, value);
                }
            }
            // Only quit, start and install events pick up cached properties, each from its own
            // cache key, applied last so they override earlier fields.
            switch (event.getType()) {
                case TRACK_EVENT_TYPE_APPLICATION_QUIT: {
                    copyValidProps(JsonCache.getInstance().getJson(CacheKey.AppEnd), data);
                }
                break;
                case TRACK_EVENT_TYPE_APPLICATION_START: {
                    copyValidProps(JsonCache.getInstance().getJson(CacheKey.AppStart), data);
                }
                break;
                case TRACK_EVENT_TYPE_APPLICATION_INSTALL: {
                    copyValidProps(JsonCache.getInstance().getJson(CacheKey.AppInstall), data);
                }
                break;
                default:
                    break;
            }


        } catch (JSONException exception) {
            SdkContext.getInstance().getLogger().error(exception);
        }
        return data;
    }

    /**
     * Rewrites the stored event text with the given OAID; if the text does not parse, event.json
     * is left unchanged.
     */
    public static void setOaid(StoredEvent event, String oaid) {
        try {
            JSONObject object = new JSONObject(event.json);
            object.put("_oaid", oaid);
            event.json = object.toString();
        } catch (JSONException e) {
        }
    }

    /**
     * Any existing "properties" field in the payload is replaced by a new object holding only the
     * non-empty values of props.
     */
    public static void putProperties(JSONObject eventPayload, JSONObject props) {
        JSONObject copy = new JSONObject();
        try {
            Iterator<String> keys = props.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = props.get(key);
                if (!CheckUtils.isEmpty(value)) {
                    copy.put(key, value);
                }
            }
            eventPayload.put("properties", copy);
        } catch (JSONException exception) {
            SdkContext.getInstance().getLogger().error(exception);
        }
    }

    /**
     * Writes only while the flag is still true, so repeated calls cost a single write and the flag
     * never returns to true here.
     */
    public static void markNotFirstTime(TrackEvent event) {
        if (PreferenceStore.getBoolean(event.getFirstTimeKey(), true)) {
            PreferenceStore.putBoolean(event.getFirstTimeKey(), false);
        }
    }
}
