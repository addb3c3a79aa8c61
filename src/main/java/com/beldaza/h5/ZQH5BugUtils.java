package com.beldaza.h5;

import android.content.Context;
import android.util.Log;

/**
 * Logs uncaught exceptions, then hands them on to the handler that was installed before.
 */
public class ZQH5BugUtils implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ZQH5BugUtils";

    private static final ZQH5BugUtils instance = new ZQH5BugUtils();

    private Thread.UncaughtExceptionHandler previousHandler;

    private ZQH5BugUtils() {
    }

    public static ZQH5BugUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own predecessor.
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
