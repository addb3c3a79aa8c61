/*
 * Drives AppActivity's static bridge methods as the game's JavaScript would, and reads the answers
 * from the scripts sent back, decoded by calls. Many answers are posted to the main looper, so the
 * ad tests run it with idle or idleFor and click the tagged close views of the shown ads. adViews
 * counts banner and MREC views by their height. Other tests cover app info, the back key, script
 * callbacks, Tenjin event logs, the clipboard, started intents, the vibrator and install
 * conversion data. Each test starts the game through Harness.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.beldaza.ProtocolWebViewActivity;
import com.beldaza.h5.AdConfig;
import com.beldaza.h5.AdListener;
import com.beldaza.h5.AdManager;
import com.beldaza.h5.GameApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import testsupport.Harness;

/**
 * The game's bridge calls to AppActivity, answered through the scripts the game's JavaScript gets.
 * The first launch in a fresh process is in FirstLaunchTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityBridgeTest {

    /** The decoded string arguments of the window['fn'](...) scripts received so far, in order. */
    static List<String> calls(String fn) throws Exception {
        List<String> args = new ArrayList<>();
        // Only scripts of the form window['fn']("...") count. The trailing ")" is cut and the JSON
        // string literal decoded, so window['AndroidToTs_IsRewardReady']("false") gives "false".
        // The argument must be a string literal for the cast to hold.
        String head = "window['" + fn + "'](";
        for (String script : Harness.scripts()) {
            if (script.startsWith(head)) {
                args.add((String) new JSONTokener(script.substring(head.length(), script.length() - 1)).nextValue());
            }
        }
        return args;
    }

    static View tagged(Activity activity, String tag) {
        // Searches the whole window from the decor view; returns null when no view has the tag.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void idle() {
        // Runs the tasks due now on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static int adViews(Activity activity, int heightDp) {
        // Only direct children of the content view count, matched as MaxAdView with a layout
        // height equal to heightDp in pixels, such as 50 for a banner and 250 for an MREC.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof MaxAdView && child.getLayoutParams().height == AppLovinSdkUtils.dpToPx(activity, heightDp)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void rewardedShowsWhenReadyElseAsksToWaitAndShowsOnceLoaded() throws Exception {
        AppActivity activity = Harness.startGame().get();
        AppActivity.loadRewardAd("{}"); // loaded at start: shown, and used up
        AppActivity.loadInterstitialAd("true"); // refused while the rewarded is open
        AppActivity.loadRewardAd("{}"); // none ready now: -1800 and a load
        AppActivity.getIsRewardReady("");
        idle();
        // The second load found nothing ready, so the reward check answers false.
        assertEquals(List.of("false"), calls("AndroidToTs_IsRewardReady"));
        assertEquals(1, calls("AndroidToTs_ad_start").size());
        assertEquals(1, calls("AndroidToTs_ad_end").size());
        String reward = calls("AndroidToTs_ad_reward").get(0);
        // The first show reported one start, one end and a reward of amount 1, and the
        // interstitial was not displayed.
        assertEquals(1, new JSONObject(reward).getInt("rewardAmount"));
        assertTrue(calls("AndroidToTs_inter_ad_displayed").isEmpty());
        // the close reaches the game 500 ms after the ad is closed, not on the reward
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second only the -1800 answer of the second load has arrived; the close answer
        // waits until the ad view is closed.
        assertEquals(List.of("{\"status\":false,\"errCode\":\"-1800\"}"), calls("AndroidToTs_ad"));
        tagged(activity, "max_ad:REWARDED").findViewWithTag("max_ad_close").performClick();
        idle();
        // At 499 ms the close answer is still pending; one more millisecond makes it 500 and it
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(1, calls("AndroidToTs_ad").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        JSONObject closed = new JSONObject(calls("AndroidToTs_ad").get(1));
        assertTrue(closed.getBoolean("status"));
        // The close answer carries the creativeId of the rewarded ad that paid the reward.
        assertEquals(new JSONObject(reward).getString("creativeId"), closed.getString("creativeId"));

        // The reload has finished by now, so a new load shows at once and a second start is
        // reported.
        AppActivity.loadRewardAd("{}");
        idle();
        assertEquals(2, calls("AndroidToTs_ad_start").size());
    }

    @Test
    public void rewardedLoadFailureIsReportedAndLaterCallsRefused() throws Exception {
        AppActivity activity = Harness.startGame().get();
        // The private adListener is taken by reflection so the SDK can be initialized again with
        // the same listener but a blank rewarded unit id.
        Field adListener = AppActivity.class.getDeclaredField("adListener");
        adListener.setAccessible(true);
        AdConfig.GroMoreRewrdVideoAdUnitId = "";
        AdManager.getAdManager().initAdSdk(activity, (AdListener) adListener.get(activity));
        idle();
        AppActivity.loadRewardAd("{}");
        // The failed load answers -2000, and the following loadRewardAd is refused with -1000, in
        // that order.
        assertEquals(List.of("{\"status\":false,\"errCode\":\"-2000\"}", "{\"status\":false,\"errCode\":\"-1000\"}"),
                calls("AndroidToTs_ad"));
    }

    @Test
    public void interstitialShowsClosesAndShowsOnceLoaded() throws Exception {
        AppActivity activity = Harness.startGame().get();
        AppActivity.loadInterstitialAd("true"); // loaded at start: shown
        idle();
        assertEquals(1, calls("AndroidToTs_inter_ad_displayed").size());
        tagged(activity, "max_ad:INTERSTITIAL").findViewWithTag("max_ad_close").performClick();
        // Closing and asking again happen in the same looper turn; the hide and the second display
        // only arrive after idle.
        AppActivity.loadInterstitialAd("true"); // none ready until a load: shown once loaded
        idle();
        assertEquals(1, calls("AndroidToTs_inter_ad_hide").size());
        assertEquals(2, calls("AndroidToTs_inter_ad_displayed").size());
        tagged(activity, "max_ad:INTERSTITIAL").findViewWithTag("max_ad_close").performClick();
        idle();
        assertEquals(2, calls("AndroidToTs_inter_ad_hide").size());
    }

    @Test
    public void bannerAndMrecAreAddedAndRemoved() throws Exception {
        AppActivity activity = Harness.startGame().get();
        AppActivity.loadBannerAd("true");
        idle();
        // The banner appears after idle, while the MREC is added and removed within the calls
        // themselves.
        assertEquals(1, adViews(activity, 50));
        AppActivity.loadBannerAd("false");
        idle();
        assertEquals(0, adViews(activity, 50));
        AppActivity.loadMRECsAd("");
        assertEquals(1, adViews(activity, 250));
        AppActivity.closeMRECsAd("");
        assertEquals(0, adViews(activity, 250));
    }

    @Test
    public void appOpenAdFromTheSecondLaunch() throws Exception {
        // The isOPened flag marks an earlier launch, which enables the app-open ad at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("OpenType", 0).edit().putBoolean("isOPened", true).commit();
        AppActivity activity = Harness.startGame().get(); // loaded and shown at start
        tagged(activity, "max_ad:APP_OPEN").findViewWithTag("max_ad_close").performClick();
        idle(); // hidden, loaded again
        AppActivity.showOpenAd("");
        idle();
        AppActivity.destroyOpenAd("");
        tagged(activity, "max_ad:APP_OPEN").findViewWithTag("max_ad_close").performClick();
        // After destroyOpenAd the close click sends no hidden event and showOpenAd sends nothing,
        // so the list stops at the second displayed.
        AppActivity.showOpenAd(""); // destroyed: nothing more
        idle();
        List<String> events = new ArrayList<>();
        for (String call : calls("AndroidToTs_ad_appopen")) {
            events.add(new JSONObject(call).getString("event"));
        }
        assertEquals(List.of("loaded", "displayed", "hidden", "loaded", "displayed"), events);
    }

    @Test
    public void appLuckEntranceReportsClickSpinAndClose() throws Exception {
        AppActivity activity = Harness.startGame().get();
        String id = GameApplication.APPLUCK_PLACEMENT_ID;
        ShadowLog.clear();
        AppActivity.showFLowAd("");
        tagged(activity, "appluck_entrance:" + id).performClick();
        idle();
        View ad = tagged(activity, "appluck_ad:" + id);
        ad.findViewWithTag("appluck_spin").performClick();
        idle();
        ad.findViewWithTag("appluck_close").performClick();
        idle();
        List<String> events = new ArrayList<>();
        for (String call : calls("AndroidToTs_ad_appluck")) {
            JSONObject json = new JSONObject(call);
            assertEquals(id, json.getString("placementId"));
            events.add(json.getInt("code") + " " + json.getString("msg"));
        }
        // Each answer carries the placement id; the codes are 3 for click, 5 for spin and 4 for
        // close.
        assertEquals(List.of("3 click", "5 spin", "4 close"), events);
        AppActivity.hideFLowAd("");
        // hideFLowAd removes the entrance view at once, without running the looper.
        assertNull(tagged(activity, "appluck_entrance:" + id));
    }

    @Test
    public void appInfoBackKeyScriptCallbackAndTenjinEvents() throws Exception {
        AppActivity activity = Harness.startGame().get();
        AppActivity.getAppInfo("");
        JSONObject info = new JSONObject(calls("AndroidToTs_version").get(0));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals("demo-adcode", info.getString("adCode"));

        // onKeyDown returns false, and the game gets the key event's time, 1234, as the argument.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 1234, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
        assertEquals(List.of("1234"), calls("AndroidToTs_OnBackPressed"));

        AppActivity.callSDKJSCallback("pay", "{\"ok\":1}");
        // A null argument gives a call with only the name; a non-null one is put in as raw script
        // text, not quoted.
        AppActivity.callSDKJSCallback("quit", null);
        List<String> scripts = Harness.scripts();
        assertEquals(List.of("window.SendMsg2Cocos(\"pay\", {\"ok\":1});", "window.SendMsg2Cocos(\"quit\");"),
                scripts.subList(scripts.size() - 2, scripts.size()));

        AppActivity.trackTenjenEventWithName("level_5");
        AppActivity.trackTenjenEventWithValue("purchase", "9.99");
        List<String> tenjin = new ArrayList<>();
        ShadowLog.getLogsForTag("Tenjin").forEach(l -> tenjin.add(l.msg));
        // The Tenjin calls show in the Tenjin log as "event name" and "event name = value".
        assertTrue(tenjin.toString(), tenjin.containsAll(List.of("event level_5", "event purchase = 9.99")));
    }

    @Test
    public void clipboardIntentsAndVibrator() throws Exception {
        AppActivity activity = Harness.startGame().get();
        AppActivity.copyStr("code-42");
        assertEquals("code-42", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        // With shareType 3 the share copies the h5Url to the clipboard.
        AppActivity.shareImgToWechat("{\"shareType\":3,\"h5Url\":\"https://x/share\"}");
        assertEquals("https://x/share", clipboard().getPrimaryClip().getItemAt(0).getText().toString());

        ShadowActivity started = shadowOf(activity);
        AppActivity.concealMsg("");
        // concealMsg opens ProtocolWebViewActivity with the privacy page in "ad_url" and
        // orientation 1.
        Intent privacy = started.getNextStartedActivity();
        assertEquals(ProtocolWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18437/privacy", privacy.getStringExtra("ad_url"));
        assertEquals(1, privacy.getIntExtra("orientation", 0));
        AppActivity.shareToApp("join me");
        Intent chooser = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // shareToApp wraps an ACTION_SEND text intent in a chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
        AppActivity.jumpToGooglePlay("");
        Intent play = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.beldaza.h5", play.getDataString());

        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        AppActivity.startVibrator("");
        assertTrue(vibrator.isVibrating());
        // An Android vibration pattern starts with a wait, so this is 200 ms off then 200 ms on,
        // and repeat -1 plays it once.
        assertArrayEquals(new long[] {200, 200}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
        AppActivity.cancelVibrator("");
        assertFalse(vibrator.isVibrating());
        assertTrue(vibrator.isCancelled());
    }

    @Test
    public void installDataKeepsOnlyTheFirstConversion() {
        Map<String, Object> first = new HashMap<>();
        first.put("af_status", "Non-organic");
        first.put("media_source", "fb");
        GameApplication.setInstallData(first);
        // The second call is ignored, so the text keeps the first values; keys absent from the map
        // print as null.
        GameApplication.setInstallData(Map.of("af_status", "Organic", "media_source", "google"));
        assertEquals("Install Type: Non-organic\nMedia Source: fb\nInstall Time(GMT): null\n"
                + "Click Time(GMT): null\nIs First Launch: null\n", GameApplication.InstallConversionData);
    }
}
