package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import analytics.core.SdkContext;
import collector.Collector;

/**
 * The README's start command (not part of the default test run): Robolectric creates
 * GameApplication from the manifest, the collector takes what the app sends, AppActivity is
 * created, started and resumed, and a few bridge calls are made as the game's script makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Collector collector = Collector.start(Collector.PORT);
        // GameApplication starts the analytics SDK on a worker thread; the game screen comes next
        while (SdkContext.getInstance().getDispatcher() == null) {
            Thread.sleep(50);
        }
        Robolectric.buildActivity(AppActivity.class).setup();
        settle(2000);

        AppActivity.getAppInfo("");
        AppActivity.getIsRewardReady("");
        AppActivity.loadRewardAd("{\"level\":1}");
        AppActivity.loadBannerAd("true");
        AppActivity.login("");
        AppActivity.tenjenEventWithName("level_up");
        AppActivity.trackingPoint("login", "role-1");
        settle(3000);

        System.out.println("== scripts the game's JavaScript received ==");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JsBridge")) {
            System.out.println(item.msg);
        }
        System.out.println("== requests the collector took ==");
        for (Collector.Request request : collector.requests()) {
            System.out.println(request.path + " " + request.body);
        }
        collector.stop();
    }

    /** Runs the main thread's clock on while the app's worker threads finish. */
    private static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
