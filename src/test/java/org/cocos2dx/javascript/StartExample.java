package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import collector.Collector;
import testsupport.Harness;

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
        Harness.startGame();
        Harness.settle(2000);

        AppActivity.getAppInfo("");
        AppActivity.getIsRewardReady("");
        AppActivity.loadRewardAd("{\"level\":1}");
        AppActivity.loadBannerAd("true");
        AppActivity.login("");
        AppActivity.tenjenEventWithName("level_up");
        AppActivity.trackingPoint("login", "role-1");
        Harness.settle(3000);

        System.out.println("== scripts the game's JavaScript received ==");
        for (String script : Harness.scripts()) {
            System.out.println(script);
        }
        System.out.println("== requests the collector took ==");
        for (Collector.Request request : collector.requests()) {
            System.out.println(request.path + " " + request.body);
        }
        collector.stop();
    }
}
