package com.beldaza.utils;

import android.util.Log;

/**
 * Logger of the platform SDK; prints only messages whose priority is at least level.
 */
public class LogUtils {

    /** The lowest android.util.Log priority printed (Log.VERBOSE 2 ... Log.ERROR 6). */
    public static int level = Log.VERBOSE;

    /** Logs at debug priority. */
    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (priority >= level) {
            Log.println(priority, tag, msg);
        }
    }
}
