/*
 * Holds the SDK's process-wide state in one lazily created singleton. initialize validates its
 * arguments, then fills the fields in an order where later components read earlier ones through
 * getInstance(): preferences before ConfigHolder, the report type before the EventDispatcher, and
 * everything before DataCollationManager runs. Until initialize succeeds, every getter except
 * getUserInfo returns null, zero or false. Session ID and start time are the only fields changed
 * afterwards, through their setters.
 */
package analytics.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.ref.WeakReference;

import analytics.core.context.ContextProvider;
import analytics.core.log.LogPrinter;
import analytics.core.log.Logger;
import analytics.core.manager.PropertyManager;
import analytics.core.manager.SessionManager;
import analytics.core.manager.UserInfo;
import analytics.core.net.NetworkSender;
import analytics.core.report.ReporterType;
import analytics.core.util.CheckUtils;
import analytics.core.util.LocalStorage;
import app.analytics.json.DeviceInfo;
import app.analytics.json.PreferenceStore;

/**
 * SDK 全局上下文
 * 
 * 单例类，管理 SDK 的全局状态和配置信息，包括应用信息、上下文、
 * 配置、网络发送器、事件分发器等核心组件。
 */
public final class SdkContext {

    /** 应用 ID */
    private String appId;
    /** 是否开启调试模式 */
    private boolean debugMode;
    /** 应用上下文引用 */
    private Context context;
    /** 用户 ID */
    private String userId;
    /** 应用启动时间戳（毫秒） */
    private long startTime;
    /** 会话 ID */
    private String sessionId;
    /** 渠道号 */
    private String channel;
    /** 配置持有者 */
    private ConfigHolder configHolder;
    /** SDK 配置 */
    private Config config;
    /** 网络发送器 */
    private NetworkSender networkSender;
    /** 属性管理器 */
    private PropertyManager propertyManager;
    /** 事件分发器 */
    private EventDispatcher dispatcher;
    /** 本地存储 */
    private LocalStorage storage;
    /** 日志打印器 */
    private Logger logger;
    /** 用户信息 */
    private UserInfo userInfo;
    /** 上报类型 */
    private ReporterType reportType;
    /** 偏好设置存储 */
    private PreferenceStore preferences;
    /** 会话管理器 */
    private SessionManager sessionManager;
    /** 上下文引用（弱引用） */
    private WeakReference<Context> contextRef;

    /**
     * 获取单例实例
     * 
     * @return SdkContext 单例实例
     */
    public static SdkContext getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取应用 ID
     * 
     * @return 应用 ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取配置持有者
     * 
     * @return 配置持有者
     */
    public ConfigHolder getConfigHolder() {
        return configHolder;
    }

    /**
     * 获取 SDK 配置
     * 
     * @return SDK 配置
     */
    public Config getConfig() {
        return config;
    }

    /**
     * 获取网络发送器
     * 
     * @return 网络发送器
     */
    public NetworkSender getNetworkSender() {
        return networkSender;
    }

    /**
     * 获取上下文
     * 
     * @return Context 实例
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取上下文弱引用
     * 
     * @return Context 弱引用
     */
    public WeakReference<Context> getContextRef() {
        return contextRef;
    }

    /**
     * 获取属性管理器
     * 
     * @return 属性管理器
     */
    public PropertyManager getPropertyManager() {
        return propertyManager;
    }

    /**
     * 获取事件分发器
     * 
     * @return 事件分发器
     */
    public EventDispatcher getDispatcher() {
        // Null until initialize has run; EventTracker.track calls dispatch on it, so tracking
        // needs a completed initialize.
        return dispatcher;
    }

    public LocalStorage getStorage() {
        return storage;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * 获取上报类型
     * 
     * @return 上报类型
     */
    public ReporterType getReportType() {
        return reportType;
    }

    /**
     * 获取会话 ID
     * 
     * @return 会话 ID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 获取偏好设置存储
     * 
     * @return 偏好设置存储
     */
    public PreferenceStore getPreferences() {
        return preferences;
    }

    /**
     * 获取应用启动时间
     * 
     * @return 启动时间戳（毫秒）
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 获取用户 ID
     * 
     * @return 用户 ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取用户信息
     * 
     * @return 用户信息
     */
    public UserInfo getUserInfo() {
        // Created lazily here and, in initialize, only when absent, so a UserInfo obtained before
        // initialize is kept afterwards.
        if (CheckUtils.isNull(this.userInfo)) {
            this.userInfo = new UserInfo();
        }
        return this.userInfo;
    }

    /**
     * Checks run in the order context, appId, userId, and throw before any field is assigned, so a
     * rejected call leaves earlier state untouched.
     */
    public void initialize(Context context, String appId, String userId, Config config) {
        if (CheckUtils.isNull(context)) {
            throw new RuntimeException("context can not be null");
        } else if (CheckUtils.isEmpty(appId)) {
            throw new RuntimeException("advertiserID appID userId or token can not be empty");
        } else if (CheckUtils.isEmpty(userId)) {
            throw new RuntimeException("advertiserID appID userId or token can not be empty");
        } else {
            this.userId = userId;
            this.appId = appId;
            this.config = config;
            // The secure flag from Config doubles as debug mode: it is what isDebug returns and
            // what configures the LogPrinter below.
            this.debugMode = config.isSecure();
            this.channel = config.getChannel();
            this.context = context;
            this.sessionId = DeviceInfo.createSessionId();
            // The context assigned above is replaced by the application context unless it is
            // already an Application.
            if (context instanceof Application) {
                this.context = context;
            } else {
                this.context = context.getApplicationContext();
            }

            this.logger = new LogPrinter(this.debugMode);
            this.networkSender = new NetworkSender(this.config.getInterceptors());
            this.storage = new LocalStorage(this.channel);
            this.reportType = config.getReporterType();
            // Created once and reused if initialize runs again; ConfigHolder's constructor reads
            // it through getInstance(), so this must come first.
            if (this.preferences == null) {
                this.preferences = PreferenceStore.getInstance(this.context);
            }

            this.configHolder = new ConfigHolder();
            this.propertyManager = new PropertyManager();
            if (CheckUtils.isNull(this.userInfo)) {
                this.userInfo = new UserInfo();
            }

            this.sessionManager = new SessionManager();
            // The dispatcher's handler reads reportType in its constructor, so this must stay
            // after reportType is set.
            this.dispatcher = new EventDispatcher();
            // ContextProvider and the weak reference receive the argument as passed, whereas
            // this.context holds the narrowed one.
            ContextProvider.getInstance().init(context);
            this.contextRef = new WeakReference<>(context);
            Application application = (Application)context.getApplicationContext();
            // registerActivityLifecycleCallbacks exists from API level 14; each successful
            // initialize registers a new tracker.
            if (Build.VERSION.SDK_INT >= 14) {
                application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            }

            // Runs last because it reads the context, preferences and logger and sends install and
            // start events through the dispatcher created above.
            DataCollationManager.getInstance().initialize();
        }
    }

    public boolean isDebug() {
        return this.debugMode;
    }

    /**
     * Replaced when a resume starts a new session after the background timer has fired.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Set to the current time in milliseconds at start-up and on each new session.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private SdkContext() {
    }

    /**
     * The singleton keeps a Context in a static instance, which is what this lint suppression
     * covers.
     */
    @SuppressLint("StaticFieldLeak")
    private static final class InstanceHolder {
        private static final SdkContext instance = new SdkContext();

        private InstanceHolder() {
        }
    }
}
