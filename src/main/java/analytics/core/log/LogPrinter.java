/*
 * A Logger backed by android.util.Log: warnings print only in debug mode, errors always print, and
 * exceptions go under one fixed tag with their stack trace.
 */
package analytics.core.log;

import android.util.Log;

/**
 * 通过 android.util.Log 打印日志；非调试模式只打印错误。
 */
public final class LogPrinter implements Logger {

    private static final String TAG = "AnalyticsSDK";

    /** 是否调试模式 */
    private final boolean debug;

    public LogPrinter(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void warn(String tag, String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void error(Exception exception) {
        // String.valueOf turns a null exception message into the text "null" instead of passing
        // null on.
        Log.e(TAG, String.valueOf(exception.getMessage()), exception);
    }
}
