/*
 * Hosts the Cocos2d-x GL view and connects the JavaScript game to native advertising, attribution,
 * login and reporting SDKs. Public static entry points, most taking one String, drive AdManager,
 * AppLuckSDK, TenjinSDK, EventTracker and UploadCallbacks. Results travel back through the
 * adListener callbacks and SDK result methods into the callTs* helpers, which evaluate
 * window['AndroidToTs_*'](...) on the GL thread. Nearly all state is static and is set up in
 * onCreate: mActivity must be assigned before any helper runs, and getGaid, initConfig,
 * getAttributionInfo, openPermission, initSdk, initData and createMrecAd run in that order. The
 * advertising id from getGaid becomes userId and mAdID, which login replies, reward ads and
 * reports read, while the open* flags decide through canShowAd which ad format may appear over
 * another.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.appluck.sdk.AppLuckSDK;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.partials.Cocos2DFilesBridge;
import com.safedk.android.utils.Logger;
import com.beldaza.MainApplication;
import com.beldaza.ProtocolWebViewActivity;
import com.beldaza.ZqgameSdkListener;
import com.beldaza.permissions.PermissionCallback;
import com.beldaza.permissions.PermissionRequester;
import com.beldaza.upload.UploadCallbacks;
import com.beldaza.h5.AdConfig;
import com.beldaza.h5.AdListener;
import com.beldaza.h5.AdManager;
import com.beldaza.h5.ClipBoardUtil;
import com.beldaza.h5.GameApplication;
import com.beldaza.h5.WeChatShareUtil;
import com.beldaza.sdk.GoogleadidUtils;
import com.beldaza.utils.DeviceUtils;
import com.beldaza.utils.SignUtils;
import com.beldaza.utils.HttpUtils;
import com.beldaza.utils.LogUtils;
import com.beldaza.utils.ThreadUtils;
import com.tenjin.android.AttributionInfoCallback;
import com.tenjin.android.TenjinSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import analytics.core.EventTracker;

import org.apache.commons.lang3.StringUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements ZqgameSdkListener {
    private static final String TAG = "AppActivity";
    /**
     * Static handle to the running task-root activity, assigned in onCreate; every static helper
     * dereferences it, so none of them may run before onCreate has set it.
     */
    public static AppActivity mActivity;
    /**
     * Created during construction on the thread that builds the activity, the main thread, and
     * used for the 500 ms delayed posts in onRewardAdClosed and getGaid.
     */
    private Handler handler = new Handler();
    /**
     * Preferences file "loginsp", assigned in initSdk; trackingPoint writes userId to sessionId
     * pairs here on a login event, so that call must come after initSdk.
     */
    private static SharedPreferences loginsp;
    /**
     * Prefix of the login check address, which loginVerify extends as baseUrl + SAppId + "/" +
     * platform id + "/login_request".
     */
    private String baseUrl = "http://uni.notice.example/";
    private String loginVerifyUrl;
    private String platformId;
    /**
     * Application singleton assigned in initSdk; concealMsg, login and all lifecycle forwarders
     * call into it, so they rely on initSdk having run.
     */
    private static MainApplication mainInstance;
    private String mAccId;
    private String lastGameUrl;
    /**
     * Profile values placed in login replies; loginVerify resets faceurl and nickname to empty
     * strings and sets userId to the advertising id.
     */
    private static String faceurl;
    private static String nickname;
    private static String userId;
    private static String sessionId;
    /**
     * Application label resolved in initData and passed to WeChatShareUtil.combineBitmap when
     * building share images.
     */
    private static String appName;
    private static final int THUMB_SIZE = 150;

    /**
     * Pending-show requests: a load* call sets one of these when the ad was not ready, and the
     * matching loaded callback in adListener shows the ad and clears the flag, so a show asked for
     * before loading happens once the load completes.
     */
    private static boolean isShowInterstitial;
    private static boolean isShowBanner;
    private static boolean isShowNative;
    /**
     * Set when a reward ad is displayed; loadRewardAd reads it to skip one "-1800" not-ready reply
     * and then resets it.
     */
    private static boolean isShowReward;
    private static boolean isShowVideoInterstitial;
    private static boolean isGetDevice;

    /**
     * Read from the "TouTiaoType" preferences with default true; openPermission calls initToutiao
     * only when it is true.
     */
    private boolean isUp = false;
    /**
     * Filled either by the methodOnSupport proxy callback from the identifier SDK or by onResult
     * when code 33 arrives; empty until one of them runs.
     */
    private static String oaid = "";
    /**
     * Advertising id with hyphens removed; used as userId, the AppLovin user identifier and the
     * value sent by callTsGaid. Cached in the "GaidValue" preferences under "userId".
     */
    private static String mAdID;
    /**
     * Advertising id as returned (trimmed, hyphens kept); fills the {gaid} slot of SLOT_URL and is
     * passed to EventTracker. Cached under "gaid"; showIconGameAd does nothing while it is empty.
     */
    private static String mGaid;
    /**
     * Sharing player id, taken from the launch intent extra "playid" or from clipboard text; sent
     * to the script in login replies.
     */
    private String sharePlayerId = "";
    /**
     * Ad code set by setAdCode; when non-empty it replaces AdConfig.AdCode as act_adcode in
     * reportAppletLogin.
     */
    private static String cpsAdCode = "";
    private static String rewardData;

    /**
     * System vibrator service, assigned as the last step of onCreate; startVibrator and
     * cancelVibrator dereference it.
     */
    private static Vibrator mVibrator;

    /**
     * Throttle flags for download-related reward events: true lets the next event of that kind
     * through; forwarding one sets it false and startTimer sets it true again after reportTimes
     * seconds.
     */
    private boolean isVedioClicked = true;
    private boolean isDownloadPause = true;
    private boolean isDownloadFinish = true;
    private boolean isInstalled = true;
    private boolean isDownloadFail = true;

    /**
     * Throttle window in seconds for the flags above, default 45; initConfig replaces it with the
     * ReportingIntervalLength property when that is set.
     */
    private int reportTimes = 45;
    /**
     * Template whose {gaid} placeholder is replaced by mGaid in getGaid; the result is published
     * through slotUrlWithGaid.
     */
    private static final String SLOT_URL = "https://aios.soinluck.com/scene?sk=YOUR_SLOT_KEY&lzdid={gaid}";
    public static String slotUrlWithGaid;

    /**
     * Address set by setIp and reported as act_local_ip; reportAppletLogin sends "unknown" while
     * it is empty.
     */
    private static String cpsIp = "";

    /**
     * Timer and task for onLoginResult's once-per-second wait for the advertising id; both are
     * cancelled and nulled when the wait ends.
     */
    Timer loginTimer;
    TimerTask loginTask;
    /**
     * JSON of the last attribution result containing advertising_id; getTinjinInfo returns it and
     * it is "" until that callback arrives.
     */
    private static String tenjenInfoJson = "";
    /**
     * Attribution map from the Tenjin callback; null until the callback runs, and loginVerify
     * reads several keys from it.
     */
    public Map<String, String> mdata;
    private boolean mclickedTenjinLink = false;
    private boolean misFirstSession = false;
    private String clickedLinkTime = "";
    private String deepLinkUrl = "";
    boolean isTenjenUp = false;
    // retries while waiting for the advertising id before login
    int loginRetryCount = 0;
    /**
     * Counts attribution callbacks whose map held advertising_id.
     */
    int advertisingIdCallbacks = 0;
    /**
     * Set true once an attribution callback with advertising_id has arrived.
     */
    boolean isTenjenInfoBack = false;

    /**
     * Which ad formats are currently open. canShowAd reads them to rank reward over interstitial
     * over splash over native over banner, and the close and fail callbacks clear them.
     */
    private static boolean openBanner;
    private static boolean openInterstitial;
    private static boolean openSplash;
    private static boolean openNative;
    private static boolean openReward;
    /**
     * Reward load state: isLoadingReward is set while a load started by loadRewardAd is pending,
     * and isLoadRewardErr after a load failure; loadRewardAd answers "-1500" and "-1000" for them,
     * and onRewardedLoaded clears both.
     */
    private static boolean isLoadingReward;
    private static boolean isLoadRewardErr;

    /**
     * MREC banner view built once in createMrecAd; loadMRECsAd attaches it, closeMRECsAd detaches
     * it and onDestroy destroys it.
     */
    private static MaxAdView adView;
    private boolean isMrecAdLoaded = false;

    /**
     * Request code checked in onActivityResult; a result other than RESULT_OK for it is logged as
     * a failed update flow.
     */
    private static final int MY_REQUEST_CODE = 2399;

    /**
     * Receives AdManager events (registered in initSdk) and turns them into flag changes and
     * callTs* calls; the error codes sent through callTsAd here are "-2000" reward load failure,
     * "-3000" reward show failure and "-5000" interstitial failure.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onSplashAdClosed() {
            // Clearing openSplash lets native and banner pass canShowAd again.
            openSplash = false;
        }

        @Override
        public void onRewardedLoaded() {
            // A successful load clears both flags, so loadRewardAd stops answering "-1000" or
            // "-1500" and can show the ad.
            AppActivity.isLoadingReward = false;
            AppActivity.isLoadRewardErr = false;
        }

        @Override
        public void onRewardAdFailedToLoad(String s) {
            Log.d(TAG, "onRewardAdFailedToLoad:" + s);
            // After a failure, loadRewardAd answers "-1000" without starting a new load until
            // onRewardedLoaded clears isLoadRewardErr.
            AppActivity.isLoadingReward = false;
            AppActivity.isLoadRewardErr = true;
            AppActivity.openReward = false;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObject.put("errCode", "-2000");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callTsAd(jsonObject.toString());
        }

        @Override
        public void onRewarded(String s) {

            Log.d(TAG, "onRewarded:" + s);
            callTsRewarded(s);
        }

        @Override
        public void onRewardedVideoCompleted(String s) {
            Log.d(TAG, "onRewardedVideoCompleted:" + s);
            callTsRewardAdCompleted(s);

        }

        @Override
        public void onRewardDownloadFail(String s) {
            Log.d(TAG, "onRewardDownloadFail:" + s);
            // Only the first failure within a reportTimes window is forwarded; the flag blocks
            // repeats until startTimer("fail") restores it.
            if (isDownloadFail) {
                isDownloadFail = false;
                callTsAdDownload(s);
                startTimer("fail");
            }
        }

        @Override
        public void onRewardDownloadFinish(String s) {
            Log.d(TAG, "onRewardDownloadFinish:" + s);
            if (isDownloadFinish) {
                isDownloadFinish = false;
                callTsAdDownload(s);
                startTimer("finish");
            }
        }

        @Override
        public void onRewardDownloadPause(String s) {
            Log.d(TAG, "onRewardDownloadPause:" + s);
            // Pause events are not throttled and always send an empty string to the icon-load
            // handler.
            callTsAdIconload("");
        }

        @Override
        public void onRewardInstalled(String s) {
            Log.d(TAG, "onRewardInstalled:" + s);
            if (isInstalled) {
                isInstalled = false;
                callTsAdDownload(s);
                startTimer("installed");
            }
        }

        @Override
        public void onRewardClicked(String s) {
            Log.d(TAG, "onRewardClicked:" + s);
            if (isVedioClicked) {
                isVedioClicked = false;
                callTsAdDownload(s);
                startTimer("clicked");
            }
        }

        @Override
        public void onRewardAdFailedToShow(String s) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObject.put("errCode", "-3000");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callTsAd(jsonObject.toString());
        }

        @Override
        public void onInterstitialAdLoaded(String s) {
            callTsInterAdLoaded("success");
            // If a show was requested before the interstitial finished loading, show it now and
            // consume the request so a later load does not show it again.
            if (isShowInterstitial) {
                AdManager.getAdManager().showInterstitialAd("");
                isShowInterstitial = false;
            }


        }

        @Override
        public void onInterstitialAdFailed(String s) {
            // Clearing openInterstitial lets splash, native and banner pass canShowAd again.
            openInterstitial = false;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObject.put("errCode", "-5000");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callTsAd(jsonObject.toString());
        }

        @Override
        public void onInterstitialAdClosed(String s) {
            openInterstitial = false;
            callTsInterAdHide(s);
        }

        @Override
        public void onVideoInterstitialAdLoaded() {
            // Same show-on-load pattern as the interstitial, driven by isShowVideoInterstitial.
            if (isShowVideoInterstitial) {
                AdManager.getAdManager().showVideoInterstitialAd("");
                isShowVideoInterstitial = false;
            }
        }

        @Override
        public void onVideoInterstitialAdFailed(String s) {
            AppActivity.openInterstitial = false;
        }

        @Override
        public void onVideoInterstitialAdClosed() {
            AppActivity.openInterstitial = false;

        }

        @Override
        public void onNativeAdLoaded() {
            if (isShowNative) {
                AdManager.getAdManager().showNativeAd();
                isShowNative = false;
            }
        }

        @Override
        public void onNativeAdClosed() {
            openNative = false;
        }

        @Override
        public void onBannerAdLoaded() {
            if (isShowBanner) {
                AdManager.getAdManager().showBannerAd();
                isShowBanner = false;
            }
        }

        @Override
        public void onBannerAdClosed() {
            openBanner = false;
        }

        @Override
        public void onRewardAdClosed(String data) {
            openReward = false;
            // The reward result reaches the script 500 ms after the close event; the runnable runs
            // on the main-thread handler and callTsAd then queues the script call on the GL
            // thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callTsAd(data);
                }
            }, 500);
        }

        @Override
        public void onAppOpenAdListener(String s) {
            Log.d(TAG, "onAppOpenAdListener:" + s);
            // Empty app-open messages are not forwarded to the script.
            if (!TextUtils.isEmpty(s)) {
                callTsAdAppopen(s);
            }
        }

        @Override
        public void onInterstitialDisplayed(String s) {
            callTsInterAdDisplayed(s);
        }

        @Override
        public void onInterstitialDisplayfailed(String s) {
            callTsInterAdDisplayfail(s);
        }

        @Override
        public void onActiveAdClosed(String s) {
            callTsActiveAdClosed(s);
        }

        @Override
        public void onActiveAdStart(String s) {
            callTsActiveAdStart(s);
        }

        @Override
        public void onInterstitialAdClick(String s) {
            callTsInterAdClick(s);
        }

        @Override
        public void onRewardShow(String s) {
            // Every reward display is reported as an "ad_display" event with an empty role id
            // before the script is told the ad started.
            AppActivity.trackingPoint("ad_display", "");
            Log.d(TAG, "onRewardShow:" + s);
            callTsRewardAdStart(s);
            // Marks that a reward ad was displayed so the next not-ready reply from loadRewardAd
            // is suppressed.
            isShowReward = true;
        }

        @Override
        public void onAppluckAdListener(String adMsg) {
            Log.d(TAG, "onAppluckAdListener:" + adMsg);
            // The raw message is forwarded first; the JSON parse afterwards reads code and msg,
            // and a non-JSON message only prints a stack trace.
            if (!TextUtils.isEmpty(adMsg)) {
                callTsAdAppluck(adMsg);
            }
            try {
                JSONObject result = new JSONObject(adMsg);
                result.optInt("code");
                result.optString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Shows the splash ad when canShowAd allows it; openSplash is set before showing so native and
     * banner requests are refused until onSplashAdClosed clears it.
     */
    public static void AppReback_TimeOut(String obj) {
        if (!canShowAd("splash")) {
            Log.e(TAG, "拒绝打开开屏");
        } else {
            AppActivity.openSplash = true;
            AdManager.getAdManager().showSplashAd();
        }
    }


    /**
     * Each call creates its own Timer that calls loadInterstitialAd("true") at once and then every
     * 20 000 ms, so repeated calls add more timers.
     */
    private static void autoShowInterstitialAd() {
        Log.d(TAG, "自动加载插屏");
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                loadInterstitialAd("true");
            }
        }, 0, 20 * 1000);
    }

    /**
     * Builds "fn();" when arguments is null, otherwise "fn(args);" with the arguments inserted
     * verbatim, so they must already be valid JavaScript; the call is queued on the GL thread
     * where Cocos2dxJavascriptJavaBridge evaluates script.
     */
    public static void callJS(final String functionName, final String arguments) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                if (arguments == null) {
                    jsCode = String.format("%s();", functionName);
                } else {
                    jsCode = String.format("%s(%s);", functionName, arguments);
                }
                Log.d(TAG, "callJS() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callSDKJSCallback(String name, String data) {
        // The name is quoted as a JS string while data is inserted raw; for name "login" and data
        // {"a":1} the script runs window.SendMsg2Cocos("login", {"a":1}); and with null data only
        // the name is passed.
        String arguments = data == null ? toJsString(name) : String.format("%s, %s", toJsString(name), data);
        callJS("window.SendMsg2Cocos", arguments);
    }

    /**
     * JSONObject.quote returns a double-quoted, escaped literal, for example a"b becomes "a\"b";
     * U+2028 and U+2029 are left as-is by quote but end a line in older JavaScript parsers, so
     * they are escaped too. A null value becomes the text "null" in quotes.
     */
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Each callTs* helper follows this pattern: the payload is passed as one quoted string to a
     * window['AndroidToTs_...'] function on the GL thread, so the script receives text and must
     * parse any JSON itself.
     */
    public static void callTsActiveAdClosed(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_ad_activeclosed'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsActiveAdClosed() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsActiveAdStart(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_ad_activestart'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsActiveAdClosed() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Carries ad status objects such as {"status":false,"errCode":"-1800"} and the data given by
     * onRewardAdClosed.
     */
    public static void callTsAd(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_ad'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsAd() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsAdAppluck(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_ad_appluck'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsAdAppluck() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsAdAppopen(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_ad_appopen'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsAdAppopen() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsAdDownload(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_ad_download'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsAdDownload() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsAdIconload(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_ad_iconload'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsAdIconload() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Receives the device JSON built by getAppInfo.
     */
    public static void callTsDeviceInfo(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_version'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsDeviceInfo() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Receives mAdID, the advertising id without hyphens.
     */
    public static void callTsGaid(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_gaid'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsGaid() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsInterAdClick(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;

                jsCode = "window['AndroidToTs_inter_ad_click'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsInterAdClick() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsInterAdDisplayed(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_inter_ad_displayed'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsInterAdDisplayed() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsInterAdDisplayfail(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_inter_ad_displayfail'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsInterAdDisplayfail() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsInterAdHide(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_inter_ad_hide'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsInterAdHide() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsInterAdLoaded(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;

                jsCode = "window['AndroidToTs_inter_ad_loaded'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsInterAdLoaded() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsInterAdNotReady(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;

                jsCode = "window['AndroidToTs_inter_ad_notready'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsInterAdNotReady() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Receives "true" or "false" from getIsRewardReady.
     */
    public static void callTsIsRewardReady(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;

                jsCode = "window['AndroidToTs_IsRewardReady'](" + toJsString(data) + ")";
                Log.d(TAG, "callTsIsRewardReady() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsLinkInfo(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_link'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsLinkInfo() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Receives the login reply JSON built by loginVerify or onLoginResult, with "msg" set to
     * "success" or "cancel".
     */
    public static void callTsLogin(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_login'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsLogin() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Receives the back key's event time in milliseconds as text, sent from onKeyDown.
     */
    public static void callTsOnBackPressed(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_OnBackPressed'](" + toJsString(data) + ")";
                Log.d(TAG, "callTsOnBackPressed() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsRewardAdCompleted(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;


                jsCode = "window['AndroidToTs_ad_end'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsRewardAdCompleted() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsRewardAdStart(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_ad_start'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsRewardAdStart() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsRewarded(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_ad_reward'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsRewarded() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    public static void callTsShareInfo(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_shareid'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsShareInfo() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Receives tenjenInfoJson, which is "" before the attribution callback has run.
     */
    public static void callTsTenjinInfo(String data) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jsCode;
                jsCode = "window['AndroidToTs_tenjininfo'](" + toJsString(data) + ")";
                Log.e(TAG, "callTsTenjinInfo() jsCode:" + jsCode);
                Cocos2dxJavascriptJavaBridge.evalString(jsCode);
            }
        });
    }

    /**
     * Ranks formats as reward, interstitial, splash, native, banner: a request is refused when a
     * higher-ranked format is open, and when allowed the lower-ranked visible formats are hidden.
     * For example, with openInterstitial true, "splash" and "native" return false while "reward"
     * hides splash, banner and native and returns true. Unknown names return true without hiding
     * anything.
     */
    private static boolean canShowAd(String adName) {
        Log.e(TAG, "hide ad name:" + adName);
        // Reward is never refused; it only hides the other formats.
        if ("reward".equals(adName)) {
            AdManager.getAdManager().hideSplashAd();
            AdManager.getAdManager().hideBannerAd();
            AdManager.getAdManager().hideNativeAd();
            return true;
        } else if ("interstitial".equals(adName)) {
            if (openReward) {
                return false;
            }
            AdManager.getAdManager().hideSplashAd();
            AdManager.getAdManager().hideBannerAd();
            AdManager.getAdManager().hideNativeAd();
            return true;
        } else if ("splash".equals(adName)) {
            if (openReward) {
                return false;
            }
            if (openInterstitial) {
                return false;
            }
            AdManager.getAdManager().hideBannerAd();
            AdManager.getAdManager().hideNativeAd();
            return true;
        } else if ("native".equals(adName)) {
            if (openReward) {
                return false;
            }
            if (openInterstitial) {
                return false;
            }
            if (openSplash) {
                return false;
            }
            AdManager.getAdManager().hideBannerAd();
            return true;
        } else if ("banner".equals(adName)) {
            if (openReward) {
                return false;
            }
            if (openInterstitial) {
                return false;
            }
            if (openSplash) {
                return false;
            }
            if (openNative) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Relies on mVibrator having been set at the end of onCreate.
     */
    public static void cancelVibrator(String obj) {
        mVibrator.cancel();
    }

    public static void closeMRECsAd(String obj) {
        // The view tree may only be changed on the UI thread; when no content layout is found this
        // does nothing.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout contentLayout = getRootLayout(mActivity);
                if (contentLayout == null) {
                    return;
                }
                Log.e(TAG, "closeMRECsAd");
                contentLayout.removeView(adView);
            }
        });

    }

    /**
     * Opens ProtocolWebViewActivity with the ProtocolPrivacy property as "ad_url"; the
     * "orientation" extra is set to 1 only when the orientation property is exactly "portrait".
     */
    public static void concealMsg(String obj) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String url = mainInstance.getPropertiesByKey("ProtocolPrivacy");
                Log.d(TAG, "concealMsg url:" + url);
                Intent intent4Privacy = new Intent(mActivity, ProtocolWebViewActivity.class);
                intent4Privacy.putExtra("ad_url", url);
                String orientationType = MainApplication.getInstance().getPropertiesByKey("orientation");
                if (!TextUtils.isEmpty(orientationType)) {
                    if ("portrait".equals(orientationType)) {
                        intent4Privacy.putExtra("orientation", 1);
                    }
                }
                startActivitySafely(mActivity, intent4Privacy);
            }
        });
    }

    /**
     * Puts the text on the system clipboard as plain-text clip data labelled "Label", on the
     * calling thread.
     */
    public static void copyStr(String copyText) {
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("Label", copyText);
        cm.setPrimaryClip(cd);
    }

    public static void destroyOpenAd(String obj) {
        AdManager.getAdManager().destroyOpenAd();
    }

    public static void dismissFLowAd(String obj) {
        AdManager.getAdManager().dimissFlowIconAd();
    }

    private static String getAndroidId() {
        return Settings.System.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Sends one JSON object of version, OAID, fixed and configured ids and the Android id to
     * AndroidToTs_version, then the advertising id separately through callTsGaid, but only once
     * getGaid has produced it.
     */
    public static void getAppInfo(String obj) {
        JSONObject json = new JSONObject();
        try {
            json.put("versionName", getVersionName());
            json.put("oaid", oaid);
            // A fixed all-zero value is sent for cdid.
            json.put("cdid", "000000000000000000000000000000000000");
            json.put("rdid", GameApplication.rdid);
            json.put("smdid", "");
            json.put("adCode",AdConfig.AdCode);
            json.put("android_id", getAndroidId());
            json.put("gromore_unit_id", AdConfig.GroMoreRewrdVideoAdUnitId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callTsDeviceInfo(json.toString());
        if (!TextUtils.isEmpty(mAdID)) {
            callTsGaid(mAdID);
        }
    }

    /**
     * The read is posted to the decor view, so it runs on the UI thread after the current queue.
     * Text containing "?" is treated as a URL and its playid parameter, for example
     * "x?a=1&playid=42" giving "42", becomes sharePlayerId; an empty result leaves the existing
     * value.
     */
    private void getClipboardData() {
        final View decorView = getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                String contentFromClip = ClipBoardUtil.paste(AppActivity.this);
                Log.i(TAG, "ClipBoard:" + contentFromClip);
                if (contentFromClip.contains("?")) {
                    String playerId = getValueByNameForUrl(contentFromClip, "playid");
                    Log.i(TAG, "playid:" + playerId);
                    if (!TextUtils.isEmpty(playerId)) {
                        sharePlayerId = playerId;
                    }
                }
            }
        });
    }

    /**
     * Sends AdManager's readiness as the text "true" or "false".
     */
    public static void getIsRewardReady(String obj) {
        callTsIsRewardReady(AdManager.getAdManager().isRewardReady() + "");
    }

    /**
     * Joins entries as key=value pairs separated by "&" in the map's iteration order, which for a
     * TreeMap is ascending key order; values are appended unencoded. loginVerify uses it for its
     * debug log.
     */
    private String getQuery(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    public static Uri getResourceUri(int resourceId, String pkgName) {
        return Uri.parse("android.resource://" + pkgName + "/" + resourceId);
    }

    /**
     * Returns the activity's android.R.id.content layout, or null when no activity is given.
     */
    public static FrameLayout getRootLayout(Activity context) {
        if (context == null) {
            return null;
        }
        return context.findViewById(android.R.id.content);
    }

    /**
     * Resends the cached attribution JSON, which is "" until the attribution callback has stored
     * it.
     */
    public static void getTenjinInfo(String obj) {
        callTsTenjinInfo(tenjenInfoJson);
    }


    /**
     * Form-encodes with UTF-8, so "a b/c" becomes "a+b%2Fc"; if encoding throws, the input is
     * returned unchanged.
     */
    public static String getUrlEncodeUTF8(String value) {
        try {
            value = URLEncoder.encode(value, "utf-8");
            LogUtils.debug("HttpClientUtil", value + "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Takes the text after the first "?" (the whole string when there is none), splits it on "&"
     * and returns the first pair that contains keyName with "keyName=" removed; for
     * "x?a=1&playid=42" and "playid" that gives "42". Returns "" when no pair matches.
     */
    private String getValueByNameForUrl(String url, String keyName) {
        int pos = url.indexOf("?");
        url = url.substring(pos + 1);
        String keyValueArr[] = url.split("&");
        for (String keyValue : keyValueArr) {
            if (keyValue.contains(keyName)) {
                keyValue = keyValue.replace(keyName + "=", "");
                return keyValue;
            }
        }
        return "";
    }

    /**
     * Returns "" when the package lookup fails.
     */
    private static String getVersionName() {
        PackageManager packageManager = mActivity.getPackageManager();
        String versionName = "";
        try {
            versionName = packageManager.getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void hideFLowAd(String obj) {
        AdManager.getAdManager().hideFlowIconAd();
    }

    public static void hideIconGameAd(String obj) {
        Log.d(TAG, "hideIconGameAd:" + obj);
        // The flow icon is shown and hidden on the GL thread, like loadIconGameAd.
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getAdManager().hideFlowIconAd();
            }
        });
    }

    /**
     * Copies ad unit ids, the Tenjin key and the ad code from the application properties into the
     * static AdConfig fields. onCreate runs it before getAttributionInfo and initSdk because those
     * read AdConfig.TenjinApiKey and the unit ids.
     */
    private void initConfig() {
        AdConfig.TenjinApiKey = MainApplication.getInstance().getPropertiesByKey("TenjinApiKey");
        AdConfig.AdCode = MainApplication.getInstance().getPropertiesByKey("AdCode");
        AdConfig.GroMoreBannerAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreBannerAdUnitId");
        AdConfig.GroMoreInterstitialAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreInterstitialAdUnitId");
        AdConfig.GroMoreVideoInterstitialAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreVideoInterstitialAdUnitId");
        AdConfig.GroMoreNativeAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreNativeAdUnitId");
        AdConfig.GroMoreRewrdVideoAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreRewrdVideoAdUnitId");
        AdConfig.GroMoreSplashAdUnitId = MainApplication.getInstance().getPropertiesByKey("GroMoreSplashAdUnitId");
        AdConfig.RolauxFlowiconAdUnitId = MainApplication.getInstance().getPropertiesByKey("RolauxFlowiconUnitid");
        AdConfig.FlowiconAdUnitId =  MainApplication.getInstance().getPropertiesByKey("FlowiconAdUnitId");
        Log.d(TAG, "" + AdConfig.getAdConfigString());
        String tempValue = MainApplication.getInstance().getPropertiesByKey("ReportingIntervalLength");
        if (!TextUtils.isEmpty(tempValue)) {
            // A non-numeric ReportingIntervalLength makes Integer.parseInt throw
            // NumberFormatException out of onCreate.
            reportTimes = Integer.parseInt(tempValue);
        }
    }


    public static void initCustomMap(String model) {
        AdManager.getAdManager().initCustomMap(model);
    }

    /**
     * Resolves appName from the application label resource and takes sharePlayerId from the launch
     * intent's "playid" extra when present.
     */
    private void initData() {
        ApplicationInfo appInfo = getApplicationInfo();
        int resLabel = appInfo.labelRes;
        appName = getString(resLabel);
        Log.d(TAG, "appname:" + appName);

        mainInstance.getPlatformId();

        Intent openIntent = getIntent();
        if (openIntent.hasExtra("playid")) {
            sharePlayerId = openIntent.getStringExtra("playid");
        }
    }

    private void initReyun() {
        Log.d(TAG, "initReyun");
    }

    /**
     * Starts OAID lookup, records the protocol as accepted, reads isUp, then initialises the
     * application SDK and AdManager with adListener. loginsp is assigned last, so
     * trackingPoint("login") must not run before this.
     */
    private void initSdk() {
        getOAID();

        // onCreate calls openPermission before this write, so on a first launch openPermission
        // sees 0 and skips the permission request, while later launches read the 1 stored here.
        getSharedPreferences("protocol_sp", Context.MODE_PRIVATE).edit().putInt("SP_PROTOCOL_KEY", 1).commit();
        isUp = getSharedPreferences("TouTiaoType", MODE_PRIVATE).getBoolean("isUp", true);
        mainInstance = MainApplication.getInstance();
        mainInstance.initSdk(this, this);//初始化SDK

        // 初始化广告代码
        AdManager.getAdManager().initAdSdk(this, adListener);
        loginsp = getSharedPreferences("loginsp", MODE_PRIVATE);
    }

    private void initToutiao() {
        Log.d(TAG, "initToutiao");
        LogUtils.info(TAG, "channel:" + AdConfig.AdCode + " appid:" + MainApplication.getInstance().getPropertiesByKey("TouTiaoAppId"));
    }

    /**
     * Returns whether Class.forName can load the named class.
     */
    private boolean isExistClass(String str) {
        try {
            Class.forName(str);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, str + " is not exist");
            return false;
        }
        return true;
    }

    /**
     * The argument is not used; the store page URL is built from this app's own package name.
     */
    public static void jumpToGooglePlay(String openUrl) {
        if (mActivity != null) {
            String pkName = mActivity.getPackageName();
            Log.d(TAG, "jumpToGooglePlay:" + pkName);
            String url = "https://play.google.com/store/apps/details?id=" + pkName ;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivitySafely(mActivity, intent);
        }
    }

    /**
     * Opens the interactive ad placement when AppLuckSDK is initialised; otherwise the script
     * receives errCode "-1100".
     */
    public static void loadActiveAd(String obj) {
        if (AppLuckSDK.isSDKInit()) {
            AppLuckSDK.openInteractiveAds(GameApplication.ACTIVE_PLACEMENT_ID, 2, 3);
        }else {
            Log.d(TAG, "isSDKNotInit:" + obj);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObject.put("errCode", "-1100");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callTsAd(jsonObject.toString());

        }
    }


    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so null or other text takes
     * the hide branch, which hides the banner and loads a new one in the background.
     */
    public static void loadBannerAd(String data) {
        boolean isShowBanner = Boolean.parseBoolean(data);
        if (isShowBanner) {
            if (!canShowAd("banner")) {
                Log.e(TAG, "拒绝打开横幅");
                return;
            }
            openBanner = true;
            // If the banner is not loaded yet, isShowBanner makes onBannerAdLoaded show it once
            // the load completes.
            if (AdManager.isLoadBanner) {
                //加载成功后直接显示
                AdManager.getAdManager().showBannerAd();
            } else {
                //没加载过直接加载并显示
                AppActivity.isShowBanner = true;
                AdManager.getAdManager().loadBannerAd();
            }

        } else {
            AdManager.getAdManager().hideBannerAd();
            AdManager.getAdManager().loadBannerAd();
        }
    }

    public static void loadIconGameAd(String obj) {
        Log.d(TAG, "loadIconGameAd:" + obj);
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdManager.getAdManager().showFlowIconAd();
            }
        });
    }

    public static void loadIconWithdrawalAd(String obj) {
        Log.d(TAG, "loadIconWithdrawalAd:" + obj);
        // Only the exact strings "true" and "false" act; any other value is ignored.
        if ("true".equals(obj)) {
            AdManager.getAdManager().loadIconWithdrawalAd(userId);
        } else if ("false".equals(obj)) {
            AdManager.getAdManager().hideIconWithdrawalAd();

        }
    }

    /**
     * A value other than "true" does nothing. When allowed, openInterstitial is set before showing
     * or loading so lower-ranked formats are refused meanwhile.
     */
    public static void loadInterstitialAd(String data) {
        boolean isShowInterstitial = Boolean.parseBoolean(data);
        if (isShowInterstitial) {
            if (!canShowAd("interstitial")) {
                Log.e(TAG, "拒绝打开插屏");
                return;
            }
            openInterstitial = true;
            if (AdManager.getAdManager().isInterstitialReady()) {
                //加载成功后直接显示
                AdManager.getAdManager().showInterstitialAd("");
            } else {
                //没加载过直接加载并显示
                AppActivity.isShowInterstitial = true;
                AdManager.getAdManager().loadInterstitialAd();
            }

        }
    }

    /**
     * removeView first so that addView does not throw when the view already has a parent; removing
     * a view that is not a child does nothing. Runs on the UI thread because it changes the view
     * tree.
     */
    public static void loadMRECsAd(String obj) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup rootView = mActivity.findViewById(android.R.id.content);
                rootView.removeView(adView);
                rootView.addView(adView);
            }
        });
    }

    /**
     * When the native ad is not loaded yet it is only loaded; isShowNative is not set here, so
     * onNativeAdLoaded will not show it and the caller has to ask again.
     */
    public static void loadNativeAd(String data) {
        boolean isShowNative = Boolean.parseBoolean(data);
        if (isShowNative) {
            if (AdManager.isLoadNative) {
                //加载成功后直接显示
                if (!canShowAd("native")) {
                    Log.e(TAG, "拒绝打开信息流");
                    return;
                }
                openNative = true;
                AdManager.getAdManager().showNativeAd();
            } else {
                AdManager.getAdManager().loadNativeAd();
            }

        } else {
            AdManager.getAdManager().hideNativeAd();
            // The hide branch also starts a load when none has completed, so a later show can be
            // immediate.
            if (!AdManager.isLoadNative) {
                AdManager.getAdManager().loadNativeAd();
            }
        }
    }

    /**
     * Replies by state: load error gives "-1000", load in progress gives "-1500", a ready ad is
     * shown, otherwise a load starts and "-1800" is sent unless a reward was just displayed. For
     * example, a first call with nothing loaded sends "-1800" and sets isLoadingReward, so a
     * second call before the load finishes gets "-1500".
     */
    public static void loadRewardAd(String data) {
        Log.d(TAG, "loadRewardAd:" + data);
        if (isLoadRewardErr) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObject.put("errCode", "-1000");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callTsAd(jsonObject.toString());
            return;
        }

        if (isLoadingReward) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObject.put("errCode", "-1500");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callTsAd(jsonObject.toString());
            return;
        }

        if (AdManager.getAdManager().isRewardReady()) {
            //加载成功后直接显示
            AppActivity.rewardData = data;
            AppActivity.isShowReward = false;
            // The return value is ignored; the call is made for its side effect of hiding splash,
            // banner and native before the reward shows.
            canShowAd("reward");
            openReward = true;
            AdManager.getAdManager().showRewardAd(userId);
        } else {
            //未就绪时加载
            AdManager.getAdManager().loadRewardAd(userId);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", false);
                jsonObject.put("errCode", "-1800");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // isShowReward set by onRewardShow suppresses this one not-ready reply, and it is
            // cleared for the next call.
            if (!isShowReward) {
                callTsAd(jsonObject.toString());
            }

            isShowReward = false;
            isLoadingReward = true;
        }
    }

    /**
     * Shares openInterstitial with ordinary interstitials, so either one blocks splash, native and
     * banner while it is open.
     */
    public static void loadVideoInterstitialAd(String data) {
        boolean isShowInterstitial = Boolean.parseBoolean(data);
        if (isShowInterstitial) {
            if (!canShowAd("interstitial")) {
                Log.e(TAG, "拒绝打开插屏");
                return;
            }
            openInterstitial = true;
            if (AdManager.isLoadVideoInterstitial) {
                //加载成功后直接显示
                AdManager.getAdManager().showVideoInterstitialAd("");
            } else {
                //没加载过直接加载并显示
                AppActivity.isShowVideoInterstitial = true;
                AdManager.getAdManager().loadVideoInterstitialAd();
            }

        }
    }

    /**
     * Starts the platform login; the result arrives later through onLoginResult.
     */
    public static void login(String obj) {
        mainInstance.login();
    }

    /**
     * Runs on a ThreadUtils worker: signs account, session and platform id, posts them to the
     * login address, then replaces the identity with the advertising id and sends a success reply
     * with attribution data to the script. Any exception, including mdata still being null, is
     * caught and logged as "login error", and then no reply is sent.
     */
    private void loginVerify() {
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TreeMap<String, String> paramMap = new TreeMap<String, String>();
                    paramMap.put("account", userId);
                    paramMap.put("session", sessionId);
                    paramMap.put("ext", MainApplication.getInstance().getPlatformId());
                    // The signature is computed over the raw session value; only afterwards is the
                    // session replaced by its URL-encoded form for the request.
                    String sign = getSign(paramMap);
                    paramMap.put("sign", sign);
                    String sessionURL = getUrlEncodeUTF8(sessionId);
                    paramMap.put("session", sessionURL);
                    loginVerifyUrl = baseUrl + MainApplication.getInstance().getPropertiesByKey("SAppId") + "/" + MainApplication.getInstance().getPlatformId() + "/login_request";
                    LogUtils.debug(TAG, "loginVerifyUrl:" + loginVerifyUrl);
                    LogUtils.debug(TAG, "param:" + getQuery(paramMap));
                    String result = HttpUtils.request(loginVerifyUrl, paramMap);
                    LogUtils.debug(TAG, "resultBody:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The response's status is read without being checked; any body that parses as
                    // JSON continues to the success reply, while a non-JSON body throws
                    // JSONException into the catch.
                    jsonObject.optInt("status", 403);
                    Log.d(TAG, "v succ");
                    mAccId = mAdID;
                    userId = mAdID;
                    sessionId = "";
                    faceurl = "";
                    nickname = "";
                    AppLovinSdk.getInstance(mActivity).setUserIdentifier(mAdID);
                    JSONObject jsonObjectSuccess = new JSONObject();
                    jsonObjectSuccess.put("uid", userId);
                    jsonObjectSuccess.put("unionid", mAccId);
                    jsonObjectSuccess.put("icon", faceurl);
                    jsonObjectSuccess.put("nickName", nickname);
                    jsonObjectSuccess.put("versionName", getVersionName());
                    jsonObjectSuccess.put("oaid", oaid);
                    jsonObjectSuccess.put("sharePlayerId", sharePlayerId);
                    jsonObjectSuccess.put("msg", "success");

                    JSONObject userinfo = new JSONObject();
                    userinfo.put("advertising_id", mdata.get("advertising_id"));
                    userinfo.put("deferred_deeplink_url", mdata.get("deferred_deeplink_url"));
                    userinfo.put("ad_network", mdata.get("ad_network"));
                    userinfo.put("campaign_id", mdata.get("campaign_id"));
                    userinfo.put("site_id", mdata.get("site_id"));
                    userinfo.put("referrer", mdata.get("referrer"));
                    userinfo.put("clickedTenjinLink", mclickedTenjinLink);
                    userinfo.put("isFirstSession", misFirstSession);
                    jsonObjectSuccess.put("userinfo", userinfo);
                    callTsLogin(jsonObjectSuccess.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug(TAG, "login error");
                }
            }
        });
    }

    /**
     * When the protocol flag is 1, READ_PHONE_STATE is requested and both the granted and the
     * denied callback run initReyun and, if isUp, initToutiao; without the flag they run at once
     * with no request.
     */
    private void openPermission() {
        int privacyState = getSharedPreferences("protocol_sp", Context.MODE_PRIVATE).getInt("SP_PROTOCOL_KEY", 0);
        isUp = getSharedPreferences("TouTiaoType", MODE_PRIVATE).getBoolean("isUp", true);
        if (privacyState == 1) {
            PermissionRequester.with(this).permission(Manifest.permission.READ_PHONE_STATE).request(new PermissionCallback() {
                @Override
                public void onDenied(List<String> permissions, boolean isNever) {
                    if (isNever) {
                        Log.d(TAG, "被永久拒绝授权，请手动授予权限");
                    } else {
                        Log.d(TAG, "获取权限失败");
                    }
                    initReyun();
                    if (isUp) {
                        initToutiao();
                    }
                }

                @Override
                public void onGranted(List<String> grantPermission, boolean isAll) {
                    if (isAll) {
                        Log.d(TAG, "获取权限成功");
                    } else {
                        Log.d(TAG, "获取权限成功，部分权限未正常授予");
                    }
                    initReyun();
                    if (isUp) {
                        initToutiao();
                    }
                }
            });
        } else {
            initReyun();
            if (isUp) {
                initToutiao();
            }
        }
    }

    /**
     * Builds the report on the calling thread, so it captures current values, with "unknown" for
     * missing ids and cpsAdCode taking precedence over AdConfig.AdCode. Only the upload runs on a
     * ThreadUtils worker.
     */
    private static void reportAppletLogin(String event, String roleId) {
        JSONObject json = new JSONObject();
        try {
            String gameId = MainApplication.getInstance().getServerAppId();
            json.put("act_game_id", TextUtils.isEmpty(gameId) ? "unknown" : gameId);
            String platformId = MainApplication.getInstance().getPropertiesByKey("PlatformId");
            json.put("act_platform_id", platformId);
            String actAccountId = TextUtils.isEmpty(userId) ? "unknown" : userId;
            json.put("act_account_id", actAccountId);
            String actRoleId = TextUtils.isEmpty(roleId) ? "unknown" : roleId;
            json.put("act_role_id", actRoleId);
            String adCode = TextUtils.isEmpty(cpsAdCode) ? AdConfig.AdCode : cpsAdCode;
            json.put("act_adcode", adCode);
            String adId = TextUtils.isEmpty(mAdID) ? "unknown" : mAdID;
            json.put("act_unique_id", adId);
            json.put("act_event", event);
            String model = TextUtils.isEmpty(DeviceUtils.getModel()) ? "unknown" : DeviceUtils.getModel();
            json.put("act_model", model);
            String system = "android " + DeviceUtils.getOsVersion();
            // system starts with "android ", so it is never empty and this fallback never applies.
            String sysTemp = TextUtils.isEmpty(system) ? "unknown" : system;
            json.put("act_mobile_os", sysTemp);
            String ip = !TextUtils.isEmpty(cpsIp) ? cpsIp : "unknown";
            json.put("act_local_ip", ip);
            // Milliseconds since the epoch, sent as text.
            json.put("act_time", new Date().getTime() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String tempJson = json.toString();
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UploadCallbacks.getInstance().report(tempJson);
            }
        });
    }

    /**
     * The toast appears before the file is written. The bitmap replaces
     * /sdcard/DCIM/Camera/<fileName>.jpg but is compressed as PNG, which ignores the quality
     * value, and the media-scanner broadcast afterwards makes the new file visible in the gallery.
     */
    private static void saveToLocal(Bitmap bm, String fileName) {
        showToast("保存成功");
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File("/sdcard/DCIM/Camera/" + fileName + ".jpg");
                if (file.exists()) {
                    file.delete();
                }
                try (FileOutputStream out = Cocos2DFilesBridge.fileOutputStreamCtor(file)) {
                    if (bm.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                        out.flush();
                        out.close();
                        //解决相册不刷新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        mActivity.sendBroadcast(intent);
                        Log.i(TAG, "保存成功");

                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty input is ignored, so the previous ad code stays in effect.
     */
    public static void setAdCode(String adCode) {
        if (!TextUtils.isEmpty(adCode)) {
            cpsAdCode = adCode;
        }
    }

    /**
     * Empty input is ignored, so the previous address stays in effect.
     */
    public static void setIp(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            cpsIp = ip;
        }
    }

    public static void setSlotUrlWithGaid(String slotUrlWithGaid) {
        AppActivity.slotUrlWithGaid = slotUrlWithGaid;
    }

    /**
     * Reads shareType and the image URLs from the JSON, downloads the images and builds a combined
     * share image; type 2 saves the page image and type 3 copies h5Url. If parsing fails, the URLs
     * stay null and shareType stays 0, so neither branch runs.
     */
    public static void shareImgToWechat(String shareInfo) {
        LogUtils.info(TAG, "shareInfo:" + shareInfo);
        int shareType = 0;
        String pageUrl = null;
        String bgUrl = null;
        String h5Url = null;
        try {
            JSONObject shareJson = new JSONObject(shareInfo);
            shareType = shareJson.optInt("shareType");
            pageUrl = shareJson.optString("pageUrl");
            bgUrl = shareJson.optString("bgUrl");
            shareJson.optString("playerId");
            h5Url = shareJson.optString("h5Url");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bitmap bgBitmap = WeChatShareUtil.returnBitMap(bgUrl);
        Bitmap pageBitmap = WeChatShareUtil.returnBitMap(pageUrl);
        Bitmap faceImg = WeChatShareUtil.returnBitMap(faceurl);

        WeChatShareUtil.combineBitmap(Cocos2dxActivity.getContext(), bgBitmap, pageBitmap, faceImg, nickname, appName);

        if (shareType == 2) {
            saveToLocal(pageBitmap, "fklzc_share_qrcode");
        } else if (shareType == 3) {
            showToast("复制成功");
            WeChatShareUtil.copyText(mActivity, "fklzc", h5Url);
        }
    }

    /**
     * Sends the text through ACTION_SEND as text/html inside a system chooser with no title; the
     * fixed EXTRA_TITLE is carried along with it.
     */
    public static void shareToApp(String shareText) {
        Intent shareIntent = new Intent();
        // 设置分享行为
        shareIntent.setAction(Intent.ACTION_SEND);
        // 设置分享内容
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Rich Farmer");
        // 设置分享内容的类型
        shareIntent.setType("text/html");
        // 创建分享的 Dialog
        shareIntent = Intent.createChooser(shareIntent, null);
        startActivitySafely(mActivity, shareIntent);
    }

    public static void showFLowAd(String data) {
        AdManager.getAdManager().showFlowIconAd();
    }

    public static void showIconGameAd(String obj) {
        Log.d(TAG, "showIconGameAd:" + obj);
        // Does nothing, and sends no reply, while mGaid is still empty; with the SDK uninitialised
        // the script gets errCode "-1200".
        if (!TextUtils.isEmpty(mGaid)) {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (AppLuckSDK.isSDKInit()) {
                        AppLuckSDK.openInteractiveAds(GameApplication.APPLUCK_PLACEMENT_ID, 0, 1);
                    }else {
                        Log.d(TAG, "isSDKNotInit:" + obj);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("status", false);
                            jsonObject.put("errCode", "-1200");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callTsAd(jsonObject.toString());
                    }
                }
            });
        }
    }

    public static void showOpenAd(String obj) {
        AdManager.getAdManager().showOpenAd();
    }

    /**
     * Toasts are shown on the UI thread, so this can be called from the GL thread or worker
     * threads.
     */
    private static void showToast(final String txt) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, txt, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs once after reportTimes * 1000 ms (45 000 ms by default), sets the matching throttle
     * flag back to true and cancels its own timer, so the 1000 ms period never fires again; an
     * unknown type only cancels.
     */
    private void startTimer(final String type) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                switch (type) {
                    case "clicked":
                        isVedioClicked = true;
                        break;
                    case "fail":
                        isDownloadFail = true;
                        break;
                    case "finish":
                        isDownloadFinish = true;
                        break;
                    case "installed":
                        isInstalled = true;
                        break;
                    case "pause":
                        isDownloadPause = true;
                        break;
                }
                timer.cancel();
            }
        }, reportTimes * 1000, 1000);
    }


    public static void startVibrator(String obj) {
        // With repeat -1 the pattern plays once: it waits 200 ms, then vibrates for 200 ms.
        long [] pattern = {200,200};
        boolean isVibrato = mVibrator.hasVibrator();
        Log.e(TAG, "hasVibrator:" + isVibrato);
        if (isVibrato) {
            mVibrator.vibrate(pattern, -1);
        }
    }



    /**
     * The event goes to EventTracker, not Tenjin, with a JSON body whose single key and value are
     * both the event name.
     */
    public static void tenjenEventWithName(String name) {
        Log.e(TAG, "tenjenEventWithName 事件名：" + name);
        JSONObject json = new JSONObject();
        try {
            json.put(name, name);
        } catch (JSONException exception) {
        }
        EventTracker.getInstance().trackCustomEvent(name, json);
    }


    /**
     * value must be JSON object text; if it does not parse, the event is dropped without being
     * tracked.
     */
    public static void trackReliEventWithValue(String name, String value) {
        Log.e(TAG, "trackReliEventWithValue 事件名：" + name + "\n" + value);
        try {
            JSONObject json = new JSONObject(value);
            EventTracker.getInstance().trackCustomEvent(name, json);
        } catch (JSONException exception) {
        }
    }

    public static void trackTenjenEventWithName(String name) {
        Log.e(TAG, "trackTenjenEventWithName 事件名：" + name);
        // Uses the Tenjin key that initConfig loaded into AdConfig.
        TenjinSDK.getInstance(mActivity, AdConfig.TenjinApiKey).eventWithName(name);
    }

    public static void trackTenjenEventWithValue(String name, String value) {
        Log.e(TAG, "trackTenjenEventWithValue 事件名：" + name);
        TenjinSDK.getInstance(mActivity, AdConfig.TenjinApiKey).eventWithNameAndValue(name, value);
    }


    public static void trackingPoint(String event, String roleid) {
        Log.d(TAG, "event:" + event + "  roleid:" + roleid);
        // A login event stores userId to sessionId only the first time a given userId is seen;
        // every event is then reported through reportAppletLogin.
        if ("login".equals(event)) {
            if (!loginsp.contains(userId)) {
                loginsp.edit().putString(userId, sessionId).commit();

            }
        }
        reportAppletLogin(event, roleid);
    }




    /**
     * Builds the full-width MREC view with auto-refresh and starts loading; it is not on screen
     * until loadMRECsAd attaches it, and isMrecAdLoaded follows the load result.
     */
    void createMrecAd() {
        adView = new MaxAdView(GameApplication.MaxMRECAdId, MaxAdFormat.MREC, this);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                Log.d(TAG, "MrecAdView onAdLoaded");
                isMrecAdLoaded = true;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.d(TAG, "MrecAdView onAdLoadFailed:"+adUnitId + "--" + error.getMessage());
                isMrecAdLoaded = false;
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {
                Log.d(TAG, "MrecAdView onAdClicked");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d(TAG, "MrecAdView onAdDisplayed");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.d(TAG, "onAdDisplayFailed onAdLoaded");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.d(TAG, "MrecAdView onAdHidden");
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.d(TAG, "MrecAdView onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.d(TAG, "MrecAdView onAdCollapsed");
            }
        });

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 250 dp converted to pixels, for example 750 px at a density of 3.0.
        int height = AppLovinSdkUtils.dpToPx(this, 250);

        // Bottom gravity places the view at the bottom of the content FrameLayout when attached.
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM));
        adView.startAutoRefresh();
// Load the ad
        adView.loadAd();

    }

    /**
     * Connects to Tenjin and requests attribution. When the returned map has advertising_id, its
     * fields are cached as tenjenInfoJson, pushed to the script, and isTenjenUp is saved as true,
     * which onCreate and onLoginResult read on later launches.
     */
    public void getAttributionInfo() {
        TenjinSDK instance = TenjinSDK.getInstance(this, AdConfig.TenjinApiKey);
        instance.setAppStore(TenjinSDK.AppStoreType.googleplay);
        instance.connect();
        instance.getAttributionInfo(new AttributionInfoCallback() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Stored before the key check, so loginVerify sees this map even when
                // advertising_id is absent.
                mdata = map;
                if (mdata.containsKey("advertising_id")) {
                    advertisingIdCallbacks++;
                    Log.e(TAG, "advertising_id:" + mdata.get("advertising_id"));
                    isTenjenInfoBack = true;
                    try {
                        JSONObject json = new JSONObject();
                        if (mdata != null) {
                            json.put("advertising_id", mdata.get("advertising_id"));
                            json.put("ad_network", mdata.get("ad_network"));
                            json.put("campaign_id", mdata.get("campaign_id"));
                            json.put("campaign_name", mdata.get("campaign_name"));
                            json.put("site_id", mdata.get("site_id"));
                            json.put("referrer", mdata.get("referrer"));
                        }
                        json.put("isFirstSession", misFirstSession);
                        tenjenInfoJson = json.toString();
                        callTsTenjinInfo(tenjenInfoJson);
                        getSharedPreferences("TenjenType", MODE_PRIVATE).edit().putBoolean("isTenjenUp", true).commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (mdata.containsKey("ad_network")) {
                    Log.e(TAG, "ad_network:" + mdata.get("ad_network"));
                }
                if (mdata.containsKey("campaign_id")) {
                    Log.e(TAG, "campaign_id:" + mdata.get("campaign_id"));
                }
                if (mdata.containsKey("campaign_name")) {
                    Log.e(TAG, "campaign_name:" + mdata.get("campaign_name"));
                }
            }
        });
    }

    /**
     * A cached id is applied at once. Otherwise the id is fetched on a new single-thread executor,
     * then stored in memory and preferences and sent to the script 500 ms later; for example an id
     * "ab12-cd34" gives mGaid "ab12-cd34" and mAdID "ab12cd34".
     */
    public void getGaid() {
        SharedPreferences tempPref = getSharedPreferences("GaidValue", MODE_PRIVATE);
        mAdID = tempPref.getString("userId", "");
        mGaid = tempPref.getString("gaid", "");
        Log.w(TAG, "richId:" + mGaid);
        if (TextUtils.isEmpty(mAdID)) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any exception here, such as no Google Play services, is caught below and
                        // leaves mAdID empty, which makes onLoginResult's wait end with a "cancel"
                        // reply.
                        mGaid = GoogleadidUtils.getGoogleAdId(getApplicationContext()).trim();
                        setSlotUrlWithGaid(StringUtils.replace(SLOT_URL, "{gaid}", mGaid));
                        mAdID = GoogleadidUtils.getGoogleAdId(getApplicationContext()).replaceAll("-", "").trim();
                        Log.d(TAG, "GAID:" + GoogleadidUtils.getGoogleAdId(getApplicationContext()));
                        mAccId = mAdID;
                        userId = mAdID;
                        AppLovinSdk.getInstance(mActivity).setUserIdentifier(mAdID);
                        EventTracker.getInstance().updateUserInfo(mGaid);
                        SharedPreferences.Editor editor = getSharedPreferences("GaidValue", MODE_PRIVATE).edit();
                        // Both puts go through the same editor, so the second commit writes both
                        // values.
                        editor.putString("userId", mAdID).commit();
                        editor.putString("gaid", mGaid).commit();
                        // Posted to the main-thread handler; callTsGaid then queues the script
                        // call on the GL thread.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callTsGaid(mAdID);
                            }
                        }, 500);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mAccId = mAdID;
            userId = mAdID;
            AppLovinSdk.getInstance(mActivity).setUserIdentifier(mAdID);
            EventTracker.getInstance().updateUserInfo(mGaid);


            // The cached branch does not send callTsGaid; the script receives the id from
            // getAppInfo or the login reply instead.
            setSlotUrlWithGaid(StringUtils.replace(SLOT_URL, "{gaid}", mGaid));
        }
    }

    /**
     * Loads the device identifier SDK by reflection and registers a proxy listener whose calls go
     * to methodOnSupport, which stores the OAID. The returned code is only compared with the SDK's
     * ErrorCode constants for logging; if the classes are absent, the exception is caught and
     * logged and oaid stays empty.
     */
    public void getOAID() {
        try {
            Class<?> IdentifierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Object o = Proxy.newProxyInstance(IdentifierListener.getClassLoader(), new Class[]{IdentifierListener}, new methodOnSupport());
            long startTs = System.currentTimeMillis();
            Class<?> MdidSdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method mInitSdk = MdidSdkHelper.getMethod("InitSdk", Context.class, boolean.class, IdentifierListener);
            int result = (Integer) mInitSdk.invoke(null, this, true, o);
            long useTs = System.currentTimeMillis() - startTs;
            Class<?> ErrorCode = Class.forName("com.bun.miitmdid.core.ErrorCode");

            if (result == (Integer) ErrorCode.getField("INIT_ERROR_DEVICE_NOSUPPORT").get(null)) {
                //不支持的设备
                Log.e(TAG, "不支持的设备");
            } else if (result == (Integer) ErrorCode.getField("INIT_ERROR_LOAD_CONFIGFILE").get(null)) {
                //加载配置文件出错
                Log.e(TAG, "加载配置文件失败");
            } else if (result == (Integer) ErrorCode.getField("INIT_ERROR_MANUFACTURER_NOSUPPORT").get(null)) {
                //不支持的设备厂商
                Log.e(TAG, "不支持的设备厂商");
            } else if (result == (Integer) ErrorCode.getField("INIT_ERROR_RESULT_DELAY").get(null)) {
                //获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
                Log.e(TAG, "数据异步返回");
            } else if (result == (Integer) ErrorCode.getField("INIT_HELPER_CALL_ERROR").get(null)) {
                //反射调用出错
                Log.e(TAG, "反射调用失败");
            }

            Log.d(TAG, "consume time:" + useTs + "ms");
            Log.d(TAG, "return value: " + result);
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, exception.getMessage() + "");
        }
    }

    /**
     * Joins the non-empty parameters as key=value pairs separated by "&",
     * appends the app key and returns the signed digest.
     */
    public String getSign(TreeMap<String, String> params) {
        // TreeMap iterates keys in ascending order, so {account=u, ext=p, session=s} yields
        // "account=u&ext=p&session=s" followed by the SAppKey property. Empty values are skipped,
        // and when every value is empty the builder is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        StringBuilder strBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                String key = entry.getKey();
                strBuilder.append(key + "=" + value + "&");
            }
        }
        String string = strBuilder.toString();
        string = string.substring(0, string.length() - 1);
        string = string + MainApplication.getInstance().getPropertiesByKey("SAppKey");
        String hex = SignUtils.sign(string);
        LogUtils.debug(TAG, hex);
        return hex;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to SDKWrapper and then to the application SDK after the framework
        // handles it.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        mainInstance.onActivityResult(requestCode, resultCode, data);

        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.e("UPDATE_STATUS", "Update flow failed! Result code: " + resultCode);
            }
        }

    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // SDKWrapper sees the back press before the default activity handling.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    /**
     * Parses the "Ext" field as a nested JSON string; status 12 switches the stored user and
     * session to the new account, and any other status is only logged. The handling runs on the UI
     * thread.
     */
    @Override
    public void onChangeAccountResult(final String result) {
        LogUtils.info(TAG, "onChangeAccountResult:" + result);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String extJson = jsonObject.optString("Ext");
                    JSONObject extJsonObject = new JSONObject(extJson);
                    String extStatus = extJsonObject.getString("status");
                    int status = Integer.parseInt(extStatus);
                    if (12 == status) {
                        //切换账号成功后的操作，请在此处处理
                        userId = jsonObject.optString("UserId");
                        sessionId = jsonObject.optString("SessionId");
                        platformId = mainInstance.getPlatformId();
                        mainInstance.getIsAntiAddiction();

                    } else {
                        LogUtils.debug(TAG, "吊不起:");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * A second instance that is not the task root returns right after super.onCreate without
     * touching static state, and onDestroy skips cleanup for the same reason. The steps below
     * depend on their order: getGaid and initConfig come before attribution and SDK setup, and
     * mVibrator is set last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            return;
        }
        mActivity = this;
        //event sdk_app_open
        tenjenEventWithName("sdk_app_open");
        this.getGaid();

        //读取渠道
        initConfig();
        // Reads the flag saved by an earlier attribution callback.
        isTenjenUp = getSharedPreferences("TenjenType", MODE_PRIVATE).getBoolean("isTenjenUp", false);
        Log.i(TAG, "isTenjenUp:" + isTenjenUp);

        this.getAttributionInfo();
        // 以下-- 初始化各个SDK
        SDKWrapper.getInstance().init(this);
        // Runs before initSdk writes the protocol flag; see initSdk.
        openPermission();
        //init SDK
        initSdk();

        initData();
        //create MREC ad
        createMrecAd();
        // 初始化震动
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }
    

    /**
     * Requests a 5-6-5 RGB surface without alpha, with a 16-bit depth buffer and an 8-bit stencil
     * buffer.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    /**
     * Only the task-root instance releases the SDKs, AdManager and the MREC view, matching the
     * early return in onCreate.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
        AdManager.getAdManager().onDestroy(mActivity);
        adView.destroy();
        mainInstance.onDestroy();
    }

    /**
     * Removes the application SDK's toolbar and then finishes the activity.
     */
    @Override
    public void onExitAppResult() {
        mainInstance.destroyToolBar();
        finish();
    }

    /**
     * The init result's code and msg are only logged.
     */
    @Override
    public void onInitComplete(final String result) {
        LogUtils.info(TAG, "onInitComplete:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            LogUtils.debug(TAG, "onInitComplete:" + code);
            jsonObject.optString("msg");
            if (1 == code) {
                LogUtils.debug(TAG, "onInitComplete1:" + code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key is forwarded to the script with its event time and returns false without
     * calling super.onKeyDown for it; the menu and home keys are logged and passed to super.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(TAG, "onKeyDown:KEYCODE_BACK");
            callTsOnBackPressed(event.getEventTime() + "");
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            Log.e(TAG, "onKeyDown:KEYCODE_MENU");
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            Log.e(TAG, "onKeyDown:KEYCODE_HOME");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With an advertising id already known, the reply is sent at once. Otherwise a timer checks
     * every second from time zero: an id that arrives at 3.2 s is picked up by the check at 4 s,
     * and if none arrives the tenth check, at 9 s, stops the timer and sends a "cancel" reply with
     * empty fields.
     */
    @Override
    public void onLoginResult(final String result) {
        LogUtils.info(TAG, "onLoginResult:" + result);
        isTenjenUp = getSharedPreferences("TenjenType", MODE_PRIVATE).getBoolean("isTenjenUp", false);
        Log.i(TAG, "isTenjenUp:" + isTenjenUp);
        if (!TextUtils.isEmpty(mAdID)) {
            try {
                AppLovinSdk.getInstance(mActivity).setUserIdentifier(mAdID);
                JSONObject jsonObjectSuccess = new JSONObject();
                jsonObjectSuccess.put("uid", userId);
                jsonObjectSuccess.put("unionid", mAccId);
                jsonObjectSuccess.put("icon", faceurl);
                jsonObjectSuccess.put("nickName", nickname);
                jsonObjectSuccess.put("versionName", getVersionName());
                jsonObjectSuccess.put("oaid", oaid);
                jsonObjectSuccess.put("sharePlayerId", sharePlayerId);
                jsonObjectSuccess.put("msg", "success");
                // Unlike loginVerify, this reply has no userinfo object.
                callTsLogin(jsonObjectSuccess.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            loginTimer = new Timer();
            loginTask = new TimerTask() {
                @Override
                public void run() {
                    loginRetryCount++;
                    Log.i(TAG, "try:" + loginRetryCount + "次");
                    // loginRetryCount is a field and is not reset here, so a later wait starts
                    // from the previous count.
                    if (loginRetryCount >= 10) {
                        if (loginTimer != null) {
                            loginTimer.cancel();
                            loginTimer = null;
                            // cancel() here is the TimerTask's own, so the task cannot run again
                            // even after the timer has been released.
                            cancel();
                            loginTask = null;
                        }
                        Log.d(TAG, "登录失败:");
                        showToast("The Device did't support google play service");
                        try {
                            JSONObject jsonObjectSuccess = new JSONObject();
                            jsonObjectSuccess.put("uid", "");
                            jsonObjectSuccess.put("icon", "");
                            jsonObjectSuccess.put("nickName", "");
                            jsonObjectSuccess.put("versionName", getVersionName());
                            jsonObjectSuccess.put("oaid", oaid);
                            jsonObjectSuccess.put("msg", "cancel");

                            JSONObject userinfo = new JSONObject();
                            userinfo.put("advertising_id", "");
                            userinfo.put("deferred_deeplink_url", "");
                            userinfo.put("ad_network", "");
                            userinfo.put("campaign_id", "");
                            userinfo.put("campaign_name", "");
                            userinfo.put("site_id", "");
                            userinfo.put("referrer", "");
                            userinfo.put("clickedTenjinLink", "");
                            userinfo.put("isFirstSession", "");
                            userinfo.toString();
                            jsonObjectSuccess.put("userinfo", userinfo);
                            callTsLogin(jsonObjectSuccess.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (!TextUtils.isEmpty(mAdID)) {
                            if (loginTimer != null) {
                                loginTimer.cancel();
                                loginTimer = null;
                                cancel();
                                loginTask = null;
                            }
                            try {
                                AppLovinSdk.getInstance(mActivity).setUserIdentifier(mAdID);
                                JSONObject jsonObjectSuccess = new JSONObject();
                                jsonObjectSuccess.put("uid", userId);
                                jsonObjectSuccess.put("unionid", mAccId);
                                jsonObjectSuccess.put("icon", faceurl);
                                jsonObjectSuccess.put("nickName", nickname);
                                jsonObjectSuccess.put("versionName", getVersionName());
                                jsonObjectSuccess.put("oaid", oaid);
                                jsonObjectSuccess.put("sharePlayerId", sharePlayerId);
                                jsonObjectSuccess.put("msg", "success");
                                callTsLogin(jsonObjectSuccess.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            loginTimer.schedule(loginTask, 0, 1000);
        }
    }

    /**
     * The parameter hides the static userId, so the static field is cleared through
     * AppActivity.userId; the session and the last game URL are cleared with it on the UI thread.
     */
    @Override
    public void onLogoutResult(final String userId) {
        LogUtils.info(TAG, "onLogoutResult:" + userId);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AppActivity.userId = null;
                AppActivity.sessionId = null;
                lastGameUrl = null;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
        mainInstance.onNewIntent(intent);
        final int launchFlags = intent.getFlags();
        // For an intent that asks to reorder to front, delivered to an instance that is not the
        // task root, the whole task is moved to the front with the home screen behind it.
        if ((launchFlags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot()) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        SDKWrapper.getInstance().onPause();
        // Pause is forwarded to SDKWrapper and the application SDK after the framework's own
        // onPause.
        mainInstance.onPause();
    }

    @Override
    public void onPayResult(final String result) {
        LogUtils.info(TAG, "onPayResult:" + result);
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
        mainInstance.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Only code 33 is handled, and its "msg" object supplies the OAID; when msg is missing or not
     * an object, the method returns without changing oaid.
     */
    @Override
    public void onResult(String result) {
        Log.i(TAG, "onResult:" + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (code == 33) {
                    JSONObject info = jsonObject.optJSONObject("msg");
                    if (info == null || "".equals(info)) {
                        return;
                    }
                    oaid = info.optString("oaid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        SDKWrapper.getInstance().onResume();
        mainInstance.onResume();
        // The clipboard is checked again on each resume until a share player id is known.
        if (TextUtils.isEmpty(sharePlayerId)) {
            getClipboardData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        // SDKWrapper is notified before the framework's onStart, the application SDK after it.
        SDKWrapper.getInstance().onStart();
        super.onStart();
        mainInstance.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        SDKWrapper.getInstance().onStop();
        mainInstance.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("main.", "onWindowFocusChanged...." + hasFocus);

    }

    // Starts an activity through the SafeDK brand-safety click detection.
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without detection or starting anything.
        if (intent == null) {
            return;
        }
        // The intent is passed to SafeDK click detection before the activity is started.
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Every touch is passed to SafeDK touch detection before normal dispatch, and the dispatch
        // result is returned unchanged.
        DetectTouchUtils.activityOnTouch("org.coco2dx", me);
        return super.dispatchTouchEvent(me);
    }


    /**
     * Invocation handler behind the identifier listener proxy: any method called on the proxy
     * takes its second argument, calls getOAID on it reflectively and stores the result in the
     * static oaid. It returns null, and a missing argument or a failed call is logged rather than
     * thrown.
     */
    public class methodOnSupport implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                Class<?> aidlIdSupplierClientCls = args[1].getClass();
                Method getOAID = aidlIdSupplierClientCls.getMethod("getOAID");
                oaid = (String) getOAID.invoke(args[1]);
                Log.d(TAG, "OnSupport: oaid:" + oaid);

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return null;
        }
    }


}
