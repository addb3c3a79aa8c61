package com.beldaza.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background worker thread; tasks run one after another in the order given.
 */
public class ThreadUtils {

    private static final ThreadUtils instance = new ThreadUtils();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ThreadUtils() {
    }

    public static ThreadUtils getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
