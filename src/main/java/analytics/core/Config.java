package analytics.core;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import analytics.core.net.Interceptor;
import analytics.core.report.ReporterType;

/**
 * SDK 配置类
 * 
 * 包含 SDK 初始化所需的配置信息，包括拦截器、渠道号、
 * 安全设置、SSL/TLS 配置、上报类型等。
 * 使用 Builder 模式构建配置对象。
 */
public final class Config {

    /** 拦截器映射表 */
    private final Map<String, Interceptor> interceptors;
    /** 渠道号 */
    private final String channel;
    /** 安全模式标志，由 Builder.enableSecure() 开启 */
    private final boolean secure;
    /** 不上报设备标识，由 Builder.disableDeviceId() 开启 */
    private final boolean deviceIdDisabled;
    /** 自定义 TrustManager */
    private X509TrustManager trustManager;
    /** 自定义 HostnameVerifier */
    private HostnameVerifier hostnameVerifier;
    /** 上报类型 */
    private ReporterType reporterType;

    /** 是否开启日志，默认 false */
    private boolean logEnabled = false;

    /**
     * 构造函数，从 Builder 构建配置对象
     * 
     * @param builder 配置构建器
     */
    public Config(Builder builder) {
        // Holds the builder's map object itself rather than a copy.
        this.interceptors = builder.interceptors;
        this.secure = builder.secure;
        this.deviceIdDisabled = builder.deviceIdDisabled;
        this.channel = builder.channel;
        this.trustManager = builder.trustManager;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.reporterType = builder.reporterType;
        this.logEnabled = builder.logEnabled;
    }

    /**
     * 获取拦截器映射表
     * 
     * @return 拦截器映射表
     */
    public Map<String, Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * 获取渠道号
     * 
     * @return 渠道号
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 获取上报类型
     * 
     * @return 上报类型
     */
    public ReporterType getReporterType() {
        // Defaults to REPORTER_TYPE_DEFAULT from the builder. SdkContext passes its code to the
        // reporter.
        return reporterType;
    }

    /**
     * 是否开启安全模式
     * 
     * @return 开启时返回 true，否则返回 false
     */
    public boolean isSecure() {
        // SdkContext uses this value as its debug mode, which configures the log printer.
        return secure;
    }

    /**
     * 是否不上报设备标识（gaid、imei）
     * 
     * @return 不上报时返回 true，否则返回 false
     */
    public boolean isDeviceIdDisabled() {
        return deviceIdDisabled;
    }

    /**
     * 是否开启日志
     * 
     * @return 开启时返回 true，否则返回 false
     */
    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * 配置构建器类
     * 
     * 使用 Builder 模式用于创建和配置 Config 对象。
     * 提供链式调用方式设置各种配置参数。
     */
    public static final class Builder {

        /**
         * 构造函数，设置默认值
         */
        public Builder() {
            // Channel, trust manager and hostname verifier stay null unless set elsewhere on the
            // builder.
            this.interceptors = new HashMap<>();
            this.secure = false;
            this.deviceIdDisabled = false;
            this.logEnabled = false;
            this.reporterType = ReporterType.REPORTER_TYPE_DEFAULT;
        }

        /**
         * 设置为安全模式
         * 
         * @return Builder 对象，支持链式调用
         */
        public Builder enableSecure() {
            this.secure = true;
            return this;
        }

        /**
         * 不上报设备标识
         * 
         * @return Builder 对象，支持链式调用
         */
        public Builder disableDeviceId() {
            this.deviceIdDisabled = true;
            return this;
        }

        /**
         * 构建 Config 对象
         * 
         * @return 构建好的 Config 对象
         */
        public Config build() {
            // Each call creates a new Config, so one builder can produce several configs.
            return new Config(this);
        }

        /** 渠道号 */
        private String channel;
        /** 拦截器映射表 */
        private final Map<String, Interceptor> interceptors;
        /** 安全模式标志 */
        private boolean secure;
        /** 不上报设备标识 */
        private boolean deviceIdDisabled;
        /** 是否开启日志 */
        private boolean logEnabled = false;
        /** 上报类型 */
        private ReporterType reporterType;
        /** 自定义 TrustManager */
        private X509TrustManager trustManager;
        /** 自定义 HostnameVerifier */
        private HostnameVerifier hostnameVerifier;
    }
}
