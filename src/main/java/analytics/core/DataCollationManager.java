/*
 * Collects device and identifier data into PreferenceStore at start-up and sends the install and
 * start events. initialize runs five private steps in a fixed order on the calling thread:
 * advertising ID, device fields, distinct-ID restore from the SD card cache, first-day
 * bookkeeping, then the start event. Events go out through EventTracker, so SdkContext's
 * dispatcher must already exist when initialize runs. updateLogCount is the one public step used
 * later. It keeps a per-day sequence number in the same store under current_date and log_count,
 * which recordInstallDay seeds on first launch.
 */
package analytics.core;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.core.event.EventType;
import analytics.core.event.TrackEvent;
import analytics.core.util.AdIdFetcher;
import analytics.core.util.CheckUtils;
import app.analytics.json.DeviceInfo;
import app.analytics.json.DistinctIdUtils;
import app.analytics.json.PreferenceStore;
import app.analytics.json.SdCardCache;
import app.analytics.json.StorageUtils;

/**
 * 数据采集管理器
 * 
 * 单例类，负责设备信息收集、广告 ID 获取、
 * 首日记录、日志计数以及应用启动事件的上报。
 */
public final class DataCollationManager {

    /**
     * 获取单例实例
     * 
     * @return DataCollationManager 单例实例
     */
    public static DataCollationManager getInstance() {
        // The holder class is loaded, and the instance built, on the first call; JVM class
        // initialization makes that happen once even with concurrent callers.
        return InstanceHolder.instance;
    }

    /**
     * 私有构造函数，防止外部实例化
     */
    private DataCollationManager() {}

    /**
     * 单例持有者类
     * 
     * 使用静态内部类实现单例模式，实现延迟加载和线程安全。
     */
    private static final class InstanceHolder {
        /** 单例实例 */
        private static final DataCollationManager instance = new DataCollationManager();
    }

    /**
     * 初始化数据采集管理器
     * 
     * 依次保存广告 ID、设备信息、从 SD 卡恢复数据、
     * 记录首日信息并跟踪应用启动事件。
     */
    public void initialize() {
        // 保存广告 ID
        this.saveAdvertisingId();
        // 保存设备信息
        this.saveDeviceInfo();
        // 从 SD 卡恢复数据
        this.restoreFromSdCard();
        // 记录首日信息
        this.recordInstallDay();
        // 跟踪应用启动事件
        this.trackAppStart();
    }

    /**
     * 从 SD 卡恢复数据缓存
     * 
     * 如果本地存储中没有去重 ID，则尝试从 SD 卡恢复数据。
     */
    private void restoreFromSdCard() {
        // 如果本地已有去重 ID，无需从 SD 卡恢复
        if (!CheckUtils.isEmpty(PreferenceStore.get("distinct_id"))) {
            // A non-empty stored distinct_id means the ID already exists for this install, so the
            // SD card cache is neither read nor allowed to overwrite it.
            return;
        }
        
        // 从 SD 卡读取缓存的数据
        String content = SdCardCache.getInstance(SdkContext.getInstance().getContext()).read();
        
        // A missing or empty cache, unreadable JSON and an empty merge result all end in
        // DeviceInfo.initDistinctId; only a parsed cache with a non-empty merged ID writes the
        // three stored values.
        if (!CheckUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                
                // 合并去重 ID
                String distinctId = DistinctIdUtils.merge(DistinctIdUtils.getDistinctId(), object.optString("distinctId"));
                // An empty merge result skips writing the type and activation time from the cache
                // as well.
                if (CheckUtils.isEmpty(distinctId)) {
                    DeviceInfo.initDistinctId();
                    return;
                }
                
                // 恢复其他缓存数据
                int distinctIdType = object.optInt("distinctIdType");
                // optInt and optString yield 0 and an empty string for absent keys, so those
                // defaults are what gets stored when the cache lacks them.
                String firstActivationTime = object.optString("firstActivationTime");
                PreferenceStore.putString("distinct_id", distinctId);
                PreferenceStore.putInt("distinct_id_type", distinctIdType);
                PreferenceStore.putString("first_activation_time", firstActivationTime);
            } catch (JSONException exception) {
                // JSON 解析失败，记录日志并重新生成去重 ID
                SdkContext.getInstance().getLogger().error("DataCollationManager", "get SDCardCache failed : " + exception.toString());
                // The failure is logged through SdkContext's logger, which must already be set,
                // and then handled like a missing cache.
                DeviceInfo.initDistinctId();
            }
        } else {
            // SD 卡中无缓存数据
            DeviceInfo.initDistinctId();
        }
    }

    /**
     * 记录首日信息
     * 
     * 首次启动时记录日期，并设置相关缓存值；
     * 之后日期变化时清除首日标记。
     */
    @SuppressLint("SimpleDateFormat")
    private void recordInstallDay() {
        // 创建日期格式化对象
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        
        // 读取首次启动标记和首次启动日期
        boolean isFristDay = PreferenceStore.getBoolean("is_frist_day", true);
        // Both values are read once up front, and the cross-day check below tests this local
        // startTime, so on the very first launch only the first block runs. On a later launch, if
        // the stored day differs from today's yyyy-MM-dd string, is_frist_day is set false; after
        // that neither block runs again.
        String startTime = PreferenceStore.getString("frist_day_start_time", "");
        
        // 如果是首次启动（标记为 true 且无日期记录）
        if (isFristDay && CheckUtils.isEmpty(startTime)) {
            // 标记为首次启动
            PreferenceStore.putBoolean("is_frist_day", true);
            
            // 生成当前日期字符串
            String formatDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            
            // 保存首次启动日期和当前日期
            PreferenceStore.putString("frist_day_start_time", formatDate);
            // The current_date and log_count seeded here are what updateLogCount compares and
            // increments; without a stored current_date that method never advances the count.
            PreferenceStore.putString("current_date", formatDate);
            
            // 初始化日志计数
            PreferenceStore.putInt("log_count", 1);
            
            // 生成 UUID
            PreferenceStore.putString("UUID", UUID.randomUUID().toString());
            
            // 发送应用安装事件
            EventTracker.getInstance().track(
                new TrackEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL, "", null, null)
            );
        }
        
        // 如果已有首次启动日期记录，检查是否跨天
        if (isFristDay && CheckUtils.isNotEmpty(startTime)) {
            // 获取首次启动日期
            String startTimeNew = PreferenceStore.getString("frist_day_start_time", "");
            
            // 生成当前日期字符串
            String formatDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            
            // 如果当前日期与首次启动日期不同，说明已过了首次启动的这一天
            if (!formatDate.equals(startTimeNew)) {
                // 更新首次启动标记，表示不再是首次启动日
                PreferenceStore.putBoolean("is_frist_day", false);
            }
        }
    }

    /**
     * 保存设备信息
     * 
     * 保存 Android ID、UA、制造商、操作系统版本、设备型号、IMEI 等设备信息到本地存储。
     */
    private void saveDeviceInfo() {
        // 初始化存储工具
        StorageUtils.init(SdkContext.getInstance().getContext());
        
        // 保存 Android ID
        PreferenceStore.putString("android_id", DeviceInfo.getAndroidId(SdkContext.getInstance().getContext()));
        
        // 保存 User-Agent
        PreferenceStore.putString("ua", DeviceInfo.getUserAgent());
        
        // 保存设备制造商
        PreferenceStore.putString("manufacturer", DeviceInfo.getManufacturer());
        
        // 保存操作系统版本
        PreferenceStore.putString("os_version", DeviceInfo.getOsVersion());
        
        // 保存设备型号
        PreferenceStore.putString("device_modle", DeviceInfo.getDeviceModel());
        
        // 保存 IMEI（第一个 SIM 卡）
        PreferenceStore.putString("imei", DeviceInfo.getImei(SdkContext.getInstance().getContext(), 0));
        
        // 保存 IMEI2（第二个 SIM 卡）
        PreferenceStore.putString("imei2", DeviceInfo.getImei(SdkContext.getInstance().getContext(), 1));
    }

    /**
     * 保存广告 ID
     * 
     * 尝试获取设备的广告 ID，并保存到本地存储。
     * 获取失败时也会标记为已处理。
     */
    private void saveAdvertisingId() {
        // Success, failure and exception all set is_save_adid to true, so the flag records that a
        // fetch was attempted, not that an ID was obtained; adid holds either the ID or an empty
        // string.
        try {
            // 从 SDK 上下文获取全局 Context 实例
            android.content.Context context = SdkContext.getInstance().getContext();
            // 尝试获取广告 ID（参数 2000 毫秒）
            AdIdFetcher.AdIdResult adIdResult = AdIdFetcher.fetch(context, 2000L);
            if (adIdResult.isSuccess()) {
                // 获取成功，保存广告 ID
                String advertisingId = adIdResult.getId();
                PreferenceStore.putBoolean("is_save_adid", true);
                PreferenceStore.putString("adid", advertisingId);
            } else {
                // 获取失败，保存空值并标记
                PreferenceStore.putBoolean("is_save_adid", true);
                PreferenceStore.putString("adid", "");
            }
        } catch (Exception e) {
            // 发生异常，保存空值并标记
            PreferenceStore.putBoolean("is_save_adid", true);
            PreferenceStore.putString("adid", "");
            e.printStackTrace();
        }
    }

    /**
     * 跟踪应用启动事件
     * 
     * 发送应用启动事件，并记录启动时间。
     */
    private void trackAppStart() {
        // 发送应用启动事件
        EventTracker.getInstance().track(
            new TrackEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_START, "", null, null)
        );
        // 记录应用启动时间
        SdkContext.getInstance().setStartTime(System.currentTimeMillis());
    }

    /**
     * 更新日志计数
     * 
     * 返回当前事件在当天的序号，并把下一个序号写入存储。
     * 如果跨天，则返回 1，并把存储的计数重置为 2。
     * 
     * @param eventType 事件类型
     * @return 当前日志计数；单次启动事件和 USER_SET 事件返回 0
     */
    @SuppressLint("SimpleDateFormat")
    public int updateLogCount(EventType eventType) {
        // 定义日期格式化对象
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        
        // 单次启动事件和 USER_SET 事件不计入计数
        if (eventType == EventType.TRACK_EVENT_TYPE_APPLICATION_START_SINGLE || eventType == EventType.TRACK_EVENT_TYPE_USER_SET) {
            // These two types return 0 before any date is read, so they neither use nor advance
            // the day's sequence.
            return 0;
        }
        
        // 获取当前日期字符串
        String formatDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        
        // 读取当前记录的日期和日志计数
        String currentDate = PreferenceStore.getString("current_date", "");
        // Example: if current_date is today and log_count is 5, 5 is returned and 6 stored. If
        // current_date is yesterday, today is stored, 1 returned and 2 stored for the next event.
        // With no stored current_date, neither branch writes and the stored count (default 1)
        // comes back unchanged.
        int logCount = PreferenceStore.getInt("log_count", 1);
        
        // 如果跨天（当前日期与记录日期不同）
        if (CheckUtils.isNotEmpty(currentDate) && !formatDate.equals(currentDate)) {
            // 更新当前日期
            PreferenceStore.putString("current_date", formatDate);
            // 新的一天：当前事件序号为 1，下一个序号为 2
            logCount = 1;
            PreferenceStore.putInt("log_count", 2);
        } else {
            // 如果是同一天
            if (CheckUtils.isNotEmpty(currentDate) && formatDate.equals(currentDate)) {
                // 存储的计数加 1
                PreferenceStore.putInt("log_count", logCount + 1);
            }
        }
        
        return logCount;
    }
}
