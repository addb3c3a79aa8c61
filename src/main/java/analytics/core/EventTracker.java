package analytics.core;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import analytics.core.event.EventType;
import analytics.core.event.TrackEvent;
import analytics.core.util.CheckUtils;
import analytics.core.util.EventValidator;

/**
 * 事件跟踪器
 * 
 * 单例类，负责 SDK 的初始化和事件跟踪。
 * 这是 SDK 的核心入口点，提供 initialize、updateUserInfo、track 等公共 API。
 */
public final class EventTracker {

    /**
     * 获取单例实例
     * 
     * @return EventTracker 单例实例
     */
    public static EventTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 私有构造函数，防止外部实例化
     */
    private EventTracker() {}

    /**
     * 单例持有者类
     * 
     * 使用静态内部类实现单例模式，实现延迟加载和线程安全。
     */
    private static final class InstanceHolder {
        /** 单例实例 */
        private static final EventTracker instance = new EventTracker();
    }

    /** 初始化状态标志，使用 AtomicBoolean 保证线程安全 */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 初始化 SDK
     * 
     * 初始化 SDK 的核心组件，包括上下文、配置、数据采集管理器等。
     * 只能初始化一次，重复调用会输出日志并忽略。
     * 
     * @param context 应用上下文，不能为 null
     * @param appId 应用 ID，不能为空
     * @param userId 用户 ID，不能为空
     * @param config SDK 配置，如果为 null 则使用默认配置
     */
    public synchronized void initialize(
        Context context,
        String appId,
        String userId,
        Config config
    ) {

        // 初始化成功后才置位，参数无效抛出异常时可再次调用
        if (!initialized.get()) {
            // 初始化 SDK 上下文（如果 config 为 null，使用默认配置）
            SdkContext
                .getInstance()
                .initialize(context,
                    appId,
                    userId,
                    CheckUtils.isNull(config) ? new Config.Builder().build() : config);
            initialized.set(true);

            // 发送单次启动事件
            this.track(
                new TrackEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_START_SINGLE,
                    null,
                    null,
                    null)
            );
        } else {
            // 重复初始化，输出提示日志
            SdkContext
                .getInstance()
                .getLogger()
                .warn("SolarEngine", "请不要重复调用 initialize");
        }
    }

    /**
     * 更新用户信息
     * 
     * 将用户信息交给 UserInfo 处理。
     * 
     * @param userInfo 用户信息字符串
     */
    public void updateUserInfo(String userInfo) {
        // Works before initialize, because getUserInfo creates the object on demand.
        SdkContext.getInstance().getUserInfo().update(userInfo);
    }

    /**
     * 跟踪事件
     * 
     * 将事件交给事件分发器处理。
     * 
     * @param event 要跟踪的事件
     */
    public synchronized void track(TrackEvent event) {
        // Requires initialize to have run, because the dispatcher is set only there. The call
        // returns after queueing. Encoding and reporting happen later on the dispatcher thread.
        // The lock is reentrant, so initialize can reach this method on the same thread while
        // holding it.
        SdkContext.getInstance().getDispatcher().dispatch(event);
    }

    /**
     * 跟踪自定义事件
     * 
     * 发送自定义事件，包括事件名称和属性。
     * 事件会先进行验证，验证通过后才会发送。
     * 
     * @param eventName 事件名称
     * @param eventProperties 事件属性 JSON 对象
     */
    public synchronized void trackCustomEvent(
        String eventName,
        JSONObject eventProperties
    ) {
        // 验证事件名称和属性，验证通过才发送事件
        if (EventValidator.isValid(eventName, eventProperties)) {
            // Events that fail validation are dropped silently.
            this
                .track(
                    new TrackEvent(EventType.TRACK_EVENT_TYPE_CUSTOM_EVENT,
                        eventName,
                        null,
                        eventProperties)
                );
        }
    }
}
