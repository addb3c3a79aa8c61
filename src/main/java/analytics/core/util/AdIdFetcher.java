/*
 * Fetches the advertising ID from Google Play services on a separate thread while the caller waits
 * at most timeoutMs. A timeout, an interruption, a lookup error, or a null or empty ID all give an
 * unsuccessful result with id "". Otherwise the result holds the ID.
 */
package analytics.core.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * 广告 ID 获取
 * 
 * 在单独的线程上向 Google Play 服务获取广告 ID，超时后放弃。
 */
public final class AdIdFetcher {

    private AdIdFetcher() {}

    /**
     * 获取广告 ID
     * 
     * @param context 上下文
     * @param timeoutMs 超时（毫秒）
     * @return 获取结果；失败或超时时 isSuccess() 为 false，id 为 ""
     */
    public static AdIdResult fetch(final Context context, long timeoutMs) {
        // A FutureTask lets the caller wait with a time limit and cancel the lookup afterwards.
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            }
        });
        // Each call starts a new thread, but the caller still blocks in get below, so calling this
        // on the main thread stalls it for up to timeoutMs.
        new Thread(task, "ad_id_fetcher").start();
        try {
            // For example, with timeoutMs 3000 and no answer within 3 s, get throws
            // TimeoutException, which the catch below handles.
            String id = task.get(timeoutMs, TimeUnit.MILLISECONDS);
            // A null or "" ID counts as a failure, just like an exception.
            return CheckUtils.isEmpty(id) ? new AdIdResult(false, "") : new AdIdResult(true, id);
        } catch (Exception e) {
            // cancel(true) interrupts the worker thread when the wait ended without a usable
            // result.
            task.cancel(true);
            return new AdIdResult(false, "");
        }
    }

    /**
     * 广告 ID 获取结果
     */
    public static final class AdIdResult {

        private final boolean success;
        private final String id;

        AdIdResult(boolean success, String id) {
            this.success = success;
            this.id = id;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getId() {
            return id;
        }
    }
}
