/*
 * Defines the single reporter kind, with code 0, and exposes the number through getCode.
 */
package analytics.core.report;

/**
 * 上报类型
 */
public enum ReporterType {
    /** 默认：先存入本地存储，再发送所有未发送的事件 */
    REPORTER_TYPE_DEFAULT(0);

    /** 类型编码 */
    private final int code;

    ReporterType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
