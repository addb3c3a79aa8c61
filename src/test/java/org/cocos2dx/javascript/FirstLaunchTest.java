/*
 * Runs the first launch step by step, so that bridge calls can be made between the activity's
 * create and the main looper delivering AppLuck's init. Before create, it puts a playid link on
 * the clipboard and waits for the analytics dispatcher. After create, it waits for the advertising
 * id preference, checks that the AppLuck calls are refused, then finishes the lifecycle. The rest
 * checks the ids sent to the game, the ads loaded at start and login with the clipboard's playid.
 * It also checks the sdk_app_open event at the collector and the AppLuck active ad once its init
 * is in.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppActivityBridgeTest.calls;
import static org.cocos2dx.javascript.AppActivityBridgeTest.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.SharedPreferences;

import com.appluck.sdk.AppLuckSDK;
import com.beldaza.h5.GameApplication;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import analytics.core.SdkContext;
import testsupport.Harness;

/**
 * The first launch in a fresh process (the SDK stand-ins keep the first Application, and AppLuck's
 * init is delivered only once): Harness.startGame's steps, with bridge calls made before the main
 * looper has delivered AppLuck's init.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @ClassRule
    public static final Harness.CollectorRule COLLECTOR = new Harness.CollectorRule();

    @Test
    public void gameStartSendsIdsLoadsAdsTakesPlayidAndRefusesAppLuckBeforeItsInit() throws Exception {
        // The playid in this link becomes sharePlayerId in the login answer.
        AppActivityBridgeTest.clipboard().setPrimaryClip(ClipData.newPlainText("link", "https://x/?playid=123"));
        // Polls up to 200 × 50 ms for the dispatcher, which is set once the tracker is
        // initialized.
        for (int i = 0; i < 200 && SdkContext.getInstance().getDispatcher() == null; i++) {
            Thread.sleep(50);
        }
        // Only create runs here; start and resume come after the refusals are checked.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences("GaidValue", 0);
        for (int i = 0; i < 100 && kept.getString("gaid", "").isEmpty(); i++) {
            Thread.sleep(50); // the advertising id is read on a worker thread
        }
        assertFalse(AppLuckSDK.isSDKInit());
        AppActivity.loadActiveAd("");
        AppActivity.showIconGameAd("");
        // AppLuck is not yet initialized, so loadActiveAd answers -1100 and showIconGameAd answers
        // -1200.
        assertEquals(List.of("{\"status\":false,\"errCode\":\"-1100\"}", "{\"status\":false,\"errCode\":\"-1200\"}"),
                calls("AndroidToTs_ad"));

        controller.start().postCreate(null).resume().visible();
        Harness.settle(300);
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        Harness.awaitScript("AndroidToTs_gaid");
        Harness.awaitScript("AndroidToTs_tenjininfo");
        // The game gets the advertising id without dashes, while the Tenjin info keeps the
        // original form.
        assertEquals(List.of(adId.replace("-", "")), calls("AndroidToTs_gaid"));
        assertEquals(adId, new JSONObject(calls("AndroidToTs_tenjininfo").get(0)).getString("advertising_id"));
        assertEquals(List.of("success"), calls("AndroidToTs_inter_ad_loaded"));
        AppActivity.getIsRewardReady("");
        assertEquals(List.of("true"), calls("AndroidToTs_IsRewardReady"));
        assertTrue(ShadowLog.getLogsForTag("AppActivity").stream().anyMatch(l -> l.msg.equals("MrecAdView onAdLoaded")));
        // no app-open ad on the first launch; the next launch will have one
        assertTrue(calls("AndroidToTs_ad_appopen").isEmpty());
        // The first launch sets isOPened, which is what gives the next launch its app-open ad.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("OpenType", 0).getBoolean("isOPened", false));

        AppActivity.login("");
        JSONObject login = new JSONObject(calls("AndroidToTs_login").get(0));
        assertEquals("success", login.getString("msg"));
        // The uid is the dashless advertising id, and the player id comes from the clipboard link.
        assertEquals(adId.replace("-", ""), login.getString("uid"));
        assertEquals("123", login.getString("sharePlayerId"));
        Harness.awaitRequest(COLLECTOR.collector, "/analytics", "\"_event_name\":\"sdk_app_open\"");

        // With AppLuck initialized, the same call that was refused before now starts the active
        // ad, and its close is reported.
        AppActivity.loadActiveAd(""); // AppLuck is up now
        Harness.awaitScript("AndroidToTs_ad_activestart");
        tagged(controller.get(), "appluck_ad:" + GameApplication.ACTIVE_PLACEMENT_ID).findViewWithTag("appluck_close").performClick();
        Harness.awaitScript("AndroidToTs_ad_activeclosed");
    }
}
