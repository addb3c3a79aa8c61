/*
 * Tests how the game activity joins the platform SDK. It covers settings read at start, init logs
 * and the login retry loop. It also covers the "/act" tracking report, the error upload after a
 * failed rewarded show, the request sign and the phone-state permission flow. Tests start the game
 * through Harness and check results through the scripts sent to the game, requests reaching the
 * collector, preferences and Robolectric's captured log. Private static fields of AppActivity are
 * blanked by reflection to force fallback paths. laterLaunch and answer set up a launch that is
 * not the first and deliver the permission result by hand.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.PackageManager;

import com.beldaza.h5.AdManager;
import com.beldaza.h5.GameApplication;
import com.beldaza.permissions.PermissionRequester;
import com.beldaza.utils.LogUtils;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.TreeMap;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testsupport.Harness;

/** The maker's platform SDK as the app joins it: settings, init, login, act report, error upload, sign, permission. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    @ClassRule
    public static final Harness.CollectorRule COLLECTOR = new Harness.CollectorRule();

    @Test
    public void startReadsSettingsAndInitsPlatform() throws Exception {
        // The placement ids, ad unit ids and log level come from the app's settings and are
        // readable before any activity starts.
        assertEquals("demo-flowicon-placement", GameApplication.APPLUCK_PLACEMENT_ID);
        assertEquals("demo-active-placement", GameApplication.ACTIVE_PLACEMENT_ID);
        assertEquals("demo-max-app-open", GameApplication.MaxAppOpenAdId);
        assertEquals("demo-max-mrec", GameApplication.MaxMRECAdId);
        assertEquals(3, LogUtils.level);

        Harness.startGame();
        assertTrue(logged("AppActivity", "onInitComplete:{"));
        assertTrue(logged("AppActivity", "onInitComplete1:1"));
        assertTrue(logged("Lifecycle", "AppActivity was oResumed"));
        // the time in use is logged once, until the next resume
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(1, ShadowLog.getLogsForTag("GameApplication").stream().filter(l -> l.msg.startsWith("useTimes:")).count());
    }

    @Test
    public void loginWithoutAdIdCancelsAfterTenTries() throws Exception {
        Harness.startGame();
        adId();
        // Blanking the advertising id after it reached the game makes login retry; the loop polls
        // the sent scripts for up to 20 s and keeps the last login answer found.
        Field field = AppActivity.class.getDeclaredField("mAdID");
        field.setAccessible(true);
        field.set(null, "");
        long start = System.currentTimeMillis();
        AppActivity.login("");
        String script = null;
        while (script == null && System.currentTimeMillis() - start < 20000) {
            Harness.settle(100);
            for (String s : Harness.scripts()) {
                script = s.contains("AndroidToTs_login") ? s : script;
            }
        }
        assertNotNull("no login answer", script);
        // Ten tries must take at least 8.5 s, so the retries are spaced out and not immediate.
        assertTrue(System.currentTimeMillis() - start >= 8500);
        assertEquals("cancel", loginAnswer(script).getString("msg"));
        assertTrue(logged("AppActivity", "try:10次"));
    }

    @Test
    public void trackingPointReportsActWithAdCodeAndIp() throws Exception {
        Harness.startGame();
        String adId = adId();
        // With both fields blank, the report falls back to the adcode read at start and to the IP
        // "unknown".
        for (String name : new String[] {"cpsAdCode", "cpsIp"}) {
            Field field = AppActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, "");
        }
        AppActivity.trackingPoint("login", "role-a");
        JSONObject act = new JSONObject(Harness.awaitRequest(COLLECTOR.collector, "/act", "role-a").body);
        assertEquals("demo-adcode", act.getString("act_adcode"));
        assertEquals("unknown", act.getString("act_local_ip"));
        assertEquals("login", act.getString("act_event"));
        assertEquals("demo-sapp", act.getString("act_game_id"));
        assertEquals("1", act.getString("act_platform_id"));
        assertEquals(adId, act.getString("act_unique_id"));
        assertEquals(adId, act.getString("act_account_id"));

        // The empty setAdCode and setIp calls must not overwrite the values set just before, as
        // the role-b report shows.
        AppActivity.setAdCode("cps-9");
        AppActivity.setIp("10.0.0.7");
        AppActivity.setAdCode("");
        AppActivity.setIp("");
        AppActivity.trackingPoint("login", "role-b");
        act = new JSONObject(Harness.awaitRequest(COLLECTOR.collector, "/act", "role-b").body);
        assertEquals("cps-9", act.getString("act_adcode"));
        assertEquals("10.0.0.7", act.getString("act_local_ip"));
    }

    @Test
    public void rewardedDisplayFailureUploadsErrorData() throws Exception {
        Harness.startGame();
        // The first show uses up the ad loaded at start; the second comes before the reload.
        AdManager.getAdManager().showRewardAd("");
        AdManager.getAdManager().showRewardAd("");
        // Error code -24 marks the failed display; the game also gets an AndroidToTs_ad answer
        // with -3000.
        String body = Harness.awaitRequest(COLLECTOR.collector, "/error", "ad_errorcode=-24").body;
        assertTrue(body, body.contains("ad_unitid=demo-rewarded"));
        assertTrue(body, body.contains("ad_networkname=AppLovin"));
        assertTrue(body, body.contains("ad_mediated_errorcode=0"));
        assertTrue(Harness.awaitScript("-3000").contains("AndroidToTs_ad'"));
        // The success log follows the upload request's answer, so it is polled for up to 50 × 100
        // ms.
        for (int i = 0; i < 50 && !logged("AdManager", "uploadErrorData success"); i++) {
            Harness.settle(100);
        }
        assertTrue(logged("AdManager", "uploadErrorData success"));
    }

    @Test
    public void getSignIsMd5OfSortedNonEmptyParamsAndKey() throws Exception {
        AppActivity activity = Harness.startGame().get();
        // Expected sign: keys in sorted order, the empty ext value dropped, pairs joined by "&",
        // the app key appended with no separator, then MD5; here that hashes
        // "account=a1&session=s1" plus the key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("session", "s1");
        params.put("ext", "");
        params.put("account", "a1");
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest("account=a1&session=s1demo-sapp-key".getBytes(StandardCharsets.UTF_8));
        // %032x restores leading zeros that BigInteger drops, giving 32 lowercase hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), activity.getSign(params));
    }

    @Test
    public void firstLaunchRequestsNoPermission() throws Exception {
        // On a first launch no permission fragment is added and the channel is logged at once; the
        // privacy flag SP_PROTOCOL_KEY is stored as 1.
        AppActivity activity = Harness.startGame().get();
        assertNull(activity.getFragmentManager().findFragmentByTag(PermissionRequester.FRAGMENT_TAG));
        assertFalse(logged("AppActivity", "获取权限"));
        assertTrue(logged("AppActivity", "channel:demo-adcode"));
        assertEquals(1, activity.getSharedPreferences("protocol_sp", Context.MODE_PRIVATE).getInt("SP_PROTOCOL_KEY", 0));
    }

    @Test
    public void laterLaunchHeldPermissionIsGrantedAtOnce() throws Exception {
        // A permission already held yields no fragment and goes straight to the success log and
        // the channel.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        assertNull(laterLaunch(false));
        assertTrue(logged("AppActivity", "获取权限成功"));
        assertTrue(logged("AppActivity", "channel:"));
    }

    @Test
    public void laterLaunchAsksAndIsGranted() throws Exception {
        answer(laterLaunch(false), PackageManager.PERMISSION_GRANTED);
        assertTrue(logged("AppActivity", "获取权限成功"));
        assertTrue(logged("AppActivity", "channel:"));
    }

    @Test
    public void laterLaunchAsksAndIsDenied() throws Exception {
        // With the rationale flag true, a denial is logged as a plain failure, not as a permanent
        // one.
        answer(laterLaunch(true), PackageManager.PERMISSION_DENIED);
        assertTrue(logged("AppActivity", "获取权限失败"));
        assertFalse(logged("AppActivity", "被永久拒绝"));
        assertTrue(logged("AppActivity", "channel:"));
    }

    @Test
    public void laterLaunchAsksAndIsDeniedForGood() throws Exception {
        // With the rationale flag false after a denial, Android treats the refusal as permanent,
        // and that log line appears.
        answer(laterLaunch(false), PackageManager.PERMISSION_DENIED);
        assertTrue(logged("AppActivity", "被永久拒绝授权，请手动授予权限"));
        assertTrue(logged("AppActivity", "channel:"));
    }

    /** Starts the game with the privacy flag of an earlier launch; returns the asking fragment, if any. */
    private static Fragment laterLaunch(boolean rationale) throws Exception {
        // SP_PROTOCOL_KEY = 1 is what the first launch leaves behind, so this launch takes the
        // permission path.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("protocol_sp", Context.MODE_PRIVATE).edit().putInt("SP_PROTOCOL_KEY", 1).commit();
        // The rationale answer decides between a plain and a permanent denial after a refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, rationale);
        AppActivity activity = Harness.startGame().get();
        return activity.getFragmentManager().findFragmentByTag(PermissionRequester.FRAGMENT_TAG);
    }

    /**
     * Delivers a permission result to the asking fragment under request code 1; the channel must
     * not be logged before this, because it waits on the answer.
     */
    private static void answer(Fragment fragment, int result) throws Exception {
        assertNotNull("permission not asked", fragment);
        assertFalse(logged("AppActivity", "channel:"));
        fragment.onRequestPermissionsResult(1, new String[] {PHONE}, new int[] {result});
        Harness.settle(100);
    }

    /** Waits for the advertising id to reach the game; returns it. */
    private static String adId() throws Exception {
        // The script's argument is quoted; the id is the text between the opening (" and the last
        // ").
        String script = Harness.awaitScript("AndroidToTs_gaid");
        return script.substring(script.indexOf("(\"") + 2, script.lastIndexOf("\")"));
    }

    /**
     * The script's argument is a JSON string literal that holds JSON; wrapping it as {"a":...}
     * decodes the literal, and the result is parsed a second time.
     */
    private static JSONObject loginAnswer(String script) throws Exception {
        return new JSONObject(new JSONObject("{\"a\":" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "}").getString("a"));
    }

    /**
     * True if any captured message under the tag contains the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
