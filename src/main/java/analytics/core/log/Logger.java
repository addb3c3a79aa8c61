/*
 * The logging contract the SDK writes through: tagged warnings, tagged errors and exceptions.
 */
package analytics.core.log;

/**
 * SDK 日志接口
 */
public interface Logger {

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(Exception exception);
}
