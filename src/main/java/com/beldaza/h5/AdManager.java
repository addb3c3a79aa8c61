/*
 * Wraps the MAX interstitial, rewarded, banner and app-open ads, plus the AppLuck floating
 * entrance, behind one singleton, and turns their SDK callbacks into calls on the AdListener,
 * usually with a JSON string describing the ad. initAdSdk must run first: it stores the Activity
 * and listener, creates all four MAX ad objects, attaches their listeners and starts the first
 * interstitial and rewarded loads. Most show and hide calls later hop onto the UI thread through
 * the stored Activity and reuse those objects. Interstitial and rewarded ads reload after close or
 * display failure and back off exponentially after load failures, sharing one retry counter. The
 * account given to loadRewardAd is written into the interstitial and rewarded payloads built after
 * it.
 */
package com.beldaza.h5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.appluck.sdk.AppLuckSDK;
import com.safedk.android.internal.special.SpecialsBridge;
import com.beldaza.MainApplication;
import com.beldaza.upload.UploadCallbacks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import analytics.core.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getAdManager; the Activity, listener and ad objects live in fields, so
 * every caller shares the same loaded ads and the last Activity passed in.
 */
public class AdManager {

    /**
     * volatile so the double-checked locking in getAdManager publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AdManager instance;

    /**
     * Activity used for the runOnUiThread hops and for finding the content root; initAdSdk,
     * addAdView and removeAdView each replace it with the one they receive.
     */
    private Activity activity;

    /**
     * Receives the forwarded callbacks; it is set only by initAdSdk, which must run before any SDK
     * callback can reach it.
     */
    private AdListener listener;

    private static final String TAG = "AdManager";

    private MaxInterstitialAd interstitialAd;

    private MaxAdView bannerAd;

    private MaxAppOpenAd appOpenAd;

    private MaxRewardedAd rewardedAd;


    /**
     * Set by loadRewardAd and put into each interstitial and rewarded payload; while it is null,
     * JSONObject.put removes the key, so payloads built before the first loadRewardAd have no
     * account entry.
     */
    private String  account;
    // 加载失败重试次数，用于按指数时间增长重试间隔
    int retryCount;

    /**
     * Set true when a banner load succeeds and false when one fails; public and static so other
     * code can read the banner load state without holding the singleton.
     */
    public static boolean isLoadBanner = false;
    public static boolean isLoadVideoInterstitial = false;
    public static boolean isLoadInterstitial = false;
    public static boolean isLoadFlow = false;
    public static boolean isLoadNative = false;

    public static boolean canShowInterstitial = true;
    public static boolean canShowVideoInterstitial = true;

    private FrameLayout flowContainer;
    private FrameLayout splashContainer;

    /**
     * splashLoading gates the load in showSplashAd, while pendingSplash and pendingNative record a
     * show request that hideSplashAd or hideNativeAd later consume by loading again.
     */
    private boolean splashLoading = false;
    private boolean pendingSplash = false;
    private boolean pendingNative = false;
    private boolean bannerShowing = false;

    private Handler mainHandler;

    private int sequence = 0;

    /**
     * Binds mainHandler to the main looper, so anything posted through it runs on the UI thread
     * whichever thread first builds the singleton.
     */
    private AdManager() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock after the first call, and
     * the second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static AdManager getAdManager() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将map转换为String字符串
     */
    private String buildQuery(Map<String, String> map) {
        // Entries are joined as key=value pairs with "&", each value percent-encoded. An empty map
        // gives "". A null value appends the text "null". The order follows the map's iteration
        // order, which HashMap does not fix.
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> item : map.entrySet()) {
            if (first)
                first = false;
            else
                builder.append("&");
            // Keys are appended unencoded; only values go through Uri.encode. Example:
            // ad_errorcode 204 and ad_errormessage "No fill" give
            // ad_errorcode=204&ad_errormessage=No%20fill, in either order.
            builder.append(item.getKey()).append("=").append(Uri.encode(item.getValue()));
        }
        return builder.toString();
    }

    /**
     * 将View从父布局中移除
     */
    public static void removeFromParent(View view) {
        // A null view, or one whose parent is not a ViewGroup (including no parent at all), is
        // left alone, so the call can be made on views that were never attached.
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }


    /**
     * 添加View到当前activity中
     */
    public void addAdView(final Activity activity, final View adView, final FrameLayout.LayoutParams params) {
        // Any null argument makes this a silent no-op, and the activity field is left unchanged in
        // that case.
        if (activity == null || adView == null || params == null) {
            return;
        }
        // Recorded before the UI hop so later show and hide calls target this same Activity.
        this.activity = activity;

        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the view is always added on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout rootLayout = getRootLayout(activity);
                if (rootLayout == null) {
                    return;
                }
                // addView throws if adView already has a parent, so a view being re-added must be
                // detached first, as showBannerAd does for the banner.
                rootLayout.addView(adView, params);
            }
        });
    }

    /**
     * 销毁开屏广告
     */
    public void destroyOpenAd() {
        Log.i(TAG, "showOpenAd");
        // Destruction runs on the UI thread through the stored Activity; appOpenAd must already
        // have been created by initAdSdk.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appOpenAd.destroy();
            }
        });
    }

    /**
     * 隐藏浮窗
     */
    public void dimissFlowIconAd() {
        Log.i(TAG, "dimissFlowIconAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 获取当前activity的根布局
     */
    public FrameLayout getRootLayout(final Activity activity) {
        if (activity == null) {
            return null;
        }
        // The window's android.R.id.content container is a FrameLayout, so the result is one for a
        // normal Activity. It returns null only for a null activity.
        return activity.findViewById(android.R.id.content);
    }

    /**
     * 隐藏banner广告
     */
    public void hideBannerAd() {
        // Detaches the banner from the content root without destroying it, so showBannerAd can
        // attach the same MaxAdView again.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeAdView(activity, bannerAd);
            }
        });
    }

    /**
     * 隐藏浮窗广告
     */
    public void hideFlowIconAd() {
        Log.i(TAG, "hideFlowIconAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the AppLuck entrance that showFlowIconAd shows, using the same placement
                // id.
                AppLuckSDK.hideInteractiveEntrance(activity, GameApplication.APPLUCK_PLACEMENT_ID);
            }
        });
    }

    /**
     * 隐藏游戏浮窗广告
     */
    public void hideIconGameAd() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
             }
        });

    }

    /**
     * 隐藏提现浮窗广告
     */

    public void hideIconWithdrawalAd() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * 隐藏原生广告
     */

    public void hideNativeAd() {
        Log.i(TAG, "hideNativeAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The close is reported first; then, if showNativeAd set pendingNative since the
                // last hide, the flag is cleared and loadNativeAd is called once.
                listener.onNativeAdClosed();
                if (pendingNative) {
                    pendingNative = false;
                    loadNativeAd();
                }
            }
        });
    }

    public void hideSplashAd() {
        Log.i(TAG, "hideSplashAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The splash container is detached before the listener hears of the close; a
                // request recorded by showSplashAd then becomes one loadSplashAd call and the
                // request is cleared.
                removeAdView(activity, splashContainer);
                listener.onSplashAdClosed();
                if (pendingSplash) {
                    pendingSplash = false;
                    loadSplashAd();
                }
            }
        });
    }

    /**
     * 初始化
     */
    public void initAdSdk(final Activity activity, AdListener adListener) {
        // Both fields are set before anything else, since ExampleAppOpenManager receives the
        // listener and every ad callback below forwards to it.
        this.listener = adListener;
        this.activity = activity;
        //开屏广告
        appOpenAd=new MaxAppOpenAd(GameApplication.MaxAppOpenAdId,activity);


        // The OpenType preference decides whether the app-open manager is attached. Example: on
        // first launch isOPened reads false, so no ExampleAppOpenManager is made and the flag is
        // then written true; each later initAdSdk reads true and creates one.
        SharedPreferences sp=this.activity .getSharedPreferences("OpenType", Context.MODE_PRIVATE);
        boolean isOPened= sp.getBoolean("isOPened",false);
        Log.i(TAG, "isOPened:" + isOPened);
        if(isOPened){
             new ExampleAppOpenManager(this.activity,appOpenAd,this.listener);
          }

        // commit writes synchronously, so the flag is stored before init continues; nothing here
        // resets it, so only the first initialization skips the app-open manager.
        sp.edit().putBoolean("isOPened", true).commit();





        flowContainer = new FrameLayout(this.activity);

        //插屏广告
        interstitialAd = new MaxInterstitialAd(AdConfig.GroMoreInterstitialAdUnitId, this.activity);
        // Every interstitial callback except load failure builds the same payload (ad unit,
        // creative, placement, network placement, revenue, status, account, network name) and
        // passes it to the matching listener method.
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                //广告加载成功
                retryCount = 0;
                Log.d(TAG, "MaxInterstitialAd onAdLoaded");
                JSONObject extjson = new JSONObject();
                try {
                    //广告名称
                    extjson.put("name",ad.getAdUnitId());
                    //广告创意id
                    extjson.put("creativeId",ad.getCreativeId());
                    //广告位
                    extjson.put("placement",ad.getPlacement());
                    //mediation三方广告位id
                    extjson.put("networkPlacement",ad.getNetworkPlacement());
                    extjson.put("revenue",ad.getRevenue());

                    extjson.put("status",true);


                    extjson.put("account", account);

                    extjson.put("networkName", ad.getNetworkName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A JSONException while building only prints its trace; the fields put before it
                // stay, and that partial payload is still sent.
                listener.onInterstitialAdLoaded(extjson.toString());

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                //广告加载失败
                listener.onInterstitialAdFailed("" + error.getCode());
                // The listener gets the error code as a string, e.g. "204", before the retry is
                // scheduled.
                Log.d(TAG, "MaxInterstitialAd onAdLoadFailed:" + adUnitId + "," + "--" + error.getMessage());
                //失败后重试
                retryCount++;
                // 广告加载失败重试间隔，按指数时间增长 2^n 秒，最多 2^6 秒
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                // Example: the first failure makes retryCount 1 and waits 2 s, the third waits 8
                // s, and from the sixth on each wait is 64 s. new Handler() uses the looper of the
                // thread delivering the failure, so the reload runs on that thread. The rewarded
                // listener uses the same retryCount, so a success on either ad resets the backoff
                // for both.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                //广告展示
                Log.d(TAG, "MaxInterstitialAd onAdDisplayed:");
                JSONObject extjson = new JSONObject();
                try {
                    //广告名称
                    extjson.put("name",ad.getAdUnitId());
                    //广告创意id
                    extjson.put("creativeId",ad.getCreativeId());
                    //广告位
                    extjson.put("placement",ad.getPlacement());
                    //mediation三方广告位id
                    extjson.put("networkPlacement",ad.getNetworkPlacement());
                    extjson.put("revenue",ad.getRevenue());
                    extjson.put("status",true);

                    extjson.put("account", account);

                    extjson.put("networkName", ad.getNetworkName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onInterstitialDisplayed(extjson.toString());

            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                // 广告关闭
                Log.d(TAG, "MaxInterstitialAd onAdHidden:");
                JSONObject extjson = new JSONObject();
                try {
                    //广告名称
                    extjson.put("name",ad.getAdUnitId());
                    //广告创意id
                    extjson.put("creativeId",ad.getCreativeId());
                    //广告位
                    extjson.put("placement",ad.getPlacement());
                    //mediation三方广告位id
                    extjson.put("networkPlacement",ad.getNetworkPlacement());
                    extjson.put("revenue",ad.getRevenue());
                    extjson.put("status",true);

                    extjson.put("account", account);

                    extjson.put("networkName", ad.getNetworkName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onInterstitialAdClosed(extjson.toString());
                // A reload starts right after the close is reported, so an interstitial can be
                // ready for the next showInterstitialAd.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // 广告展示失败
                Log.d(TAG, "MaxInterstitialAd onAdDisplayFailed:" + error.getMessage());
                JSONObject extjson = new JSONObject();
                try {
                    //广告名称
                    extjson.put("name",ad.getAdUnitId());
                    //广告创意id
                    extjson.put("creativeId",ad.getCreativeId());
                    //广告位
                    extjson.put("placement",ad.getPlacement());
                    //mediation三方广告位id
                    extjson.put("networkPlacement",ad.getNetworkPlacement());
                    extjson.put("revenue",ad.getRevenue());
                    // status is false only in this payload, marking the failed display for the
                    // listener.
                    extjson.put("status",false);

                    extjson.put("account", account);

                    extjson.put("networkName", ad.getNetworkName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onInterstitialDisplayfailed(extjson.toString());
                // A new load starts right away so the next showInterstitialAd has an ad to use.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                //广告点击回调
                Log.d(TAG, "MaxInterstitialAd onAdClicked:");
                JSONObject extjson = new JSONObject();
                try {
                    //广告名称
                    extjson.put("name",ad.getAdUnitId());
                    //广告创意id
                    extjson.put("creativeId",ad.getCreativeId());
                    //广告位
                    extjson.put("placement",ad.getPlacement());
                    //mediation三方广告位id
                    extjson.put("networkPlacement",ad.getNetworkPlacement());
                    extjson.put("revenue",ad.getRevenue());
                    extjson.put("status",true);

                    extjson.put("account", account);

                    extjson.put("networkName", ad.getNetworkName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onInterstitialAdClick(extjson.toString());
            }
        });
        // First interstitial load; the listener is attached above, before this call, so the first
        // result reaches it.
        interstitialAd.loadAd();

        //激励广告
        rewardedAd = MaxRewardedAd.getInstance(AdConfig.GroMoreRewrdVideoAdUnitId, this.activity);
        // Rewarded callbacks: impressions and clicks go to trackAdImpress and trackAdClick with
        // adType 1, display failures are also uploaded, and the rest forward a payload shaped like
        // the interstitial one.
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {

                Log.d(TAG, "MaxRewardedAd onAdLoaded:"+rewardedAd.isReady());
                // The listener is told first, then retryCount is cleared, which also resets the
                // interstitial backoff.
                listener.onRewardedLoaded();
                retryCount = 0;
            }

            @Override
            public void onAdLoadFailed(final  String  adUnitId, final MaxError error) {
                Log.d(TAG, "MaxRewardedAd onAdLoadFailed:" + adUnitId + "," + "--" + error.getMessage());
                listener.onRewardAdFailedToLoad("" + error.getCode());
                retryCount++;
                // 广告加载失败重试间隔，按指数时间增长 2^n 秒，最多 2^6 秒
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                Log.d(TAG, "MaxRewardedAd onAdDisplayed");
                // The next rewarded ad starts loading while this one is still on screen.
                rewardedAd.loadAd();
                trackAdImpress(ad, 1);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // The reload is started before the failure is reported and uploaded.
                rewardedAd.loadAd();
                Log.d(TAG, "MaxRewardedAd onAdDisplayFailed");
                listener.onRewardAdFailedToShow("" + error.getCode());

                // Each error detail is stored as a string; buildQuery turns the map into the query
                // string uploaded below.
                Map<String, String> params = new HashMap<>();
                params.put("ad_networkname", ad.getNetworkName());
                params.put("ad_unitid", ad.getAdUnitId());
                params.put("ad_creativeid", ad.getCreativeId());
                params.put("ad_errorcode", "" + error.getCode());
                params.put("ad_mediated_errorcode", "" + error.getMediatedNetworkErrorCode());
                params.put("ad_errormessage", error.getMessage());
                params.put("ad_mediated_errormessage", error.getMediatedNetworkErrorMessage());
                // Any Exception thrown while starting the upload is caught and printed here, so it
                // does not propagate out of this SDK callback.
                try {
                    MainApplication.getInstance().uploadErrorData(buildQuery(params), new UploadCallbacks.UploadCallback() {
                        @Override
                        public void callback() {
                            Log.e(TAG, "MaxRewardedAd onAdDisplayFailed uploadErrorData success");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                Log.d(TAG, "MaxRewardedAd onAdClicked");
                trackAdClick(ad, 1);
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                Log.d(TAG, "MaxRewardedAd onAdHidden");
                // The reload starts before the close is reported, so a new ad is already loading
                // when the listener reacts.
                rewardedAd.loadAd();
                JSONObject extjson = new JSONObject();
                try {
                    //广告名称
                    extjson.put("name",ad.getAdUnitId());
                    //广告创意id
                    extjson.put("creativeId",ad.getCreativeId());
                    //广告位
                    extjson.put("placement",ad.getPlacement());
                    //mediation三方广告位id
                    extjson.put("networkPlacement",ad.getNetworkPlacement());
                    extjson.put("revenue",ad.getRevenue());
                    extjson.put("status",true);

                    extjson.put("account", account);

                    extjson.put("networkName", ad.getNetworkName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onRewardAdClosed(extjson.toString());
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                Log.d(TAG, "MaxRewardedAd onUserRewarded");
                JSONObject extjson = new JSONObject();
                try {
                    //广告名称
                    extjson.put("name",ad.getAdUnitId());
                    //广告创意id
                    extjson.put("creativeId",ad.getCreativeId());
                    //广告位
                    extjson.put("placement",ad.getPlacement());
                    //mediation三方广告位id
                    extjson.put("networkPlacement",ad.getNetworkPlacement());
                    extjson.put("revenue",ad.getRevenue());
                    extjson.put("status",true);

                    extjson.put("account", account);

                    extjson.put("networkName", ad.getNetworkName());
                    extjson.put("rewardAmount", reward.getAmount());
                    extjson.put("rewardLabel", reward.getLabel());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The payload adds rewardAmount and rewardLabel. The close is reported by
                // onAdHidden, once the ad is off the screen.
                listener.onRewarded(extjson.toString());
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
                Log.d(TAG, "MaxRewardedAd onRewardedVideoStarted");
                JSONObject extjson = new JSONObject();
                try {
                    //广告名称
                    extjson.put("name",ad.getAdUnitId());
                    //广告创意id
                    extjson.put("creativeId",ad.getCreativeId());
                    //广告位
                    extjson.put("placement",ad.getPlacement());
                    //mediation三方广告位id
                    extjson.put("networkPlacement",ad.getNetworkPlacement());
                    extjson.put("revenue",ad.getRevenue());
                    extjson.put("status",true);

                    extjson.put("account", account);

                    extjson.put("networkName", ad.getNetworkName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same payload as the other rewarded callbacks, sent to onRewardShow when playback
                // starts.
                listener.onRewardShow(extjson.toString());
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {
                Log.d(TAG, "MaxRewardedAd onRewardedVideoCompleted");
                JSONObject extjson = new JSONObject();
                try {
                    //广告名称
                    extjson.put("name",ad.getAdUnitId());
                    //广告创意id
                    extjson.put("creativeId",ad.getCreativeId());
                    //广告位
                    extjson.put("placement",ad.getPlacement());
                    //mediation三方广告位id
                    extjson.put("networkPlacement",ad.getNetworkPlacement());
                    extjson.put("revenue",ad.getRevenue());
                    extjson.put("status",true);

                    extjson.put("account", account);

                    extjson.put("networkName", ad.getNetworkName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onRewardedVideoCompleted(extjson.toString());
            }
        });
        // First rewarded load; loadRewardAd can start another later after setting the account.
        rewardedAd.loadAd();

        //bannerad
        bannerAd = new MaxAdView(AdConfig.GroMoreBannerAdUnitId, this.activity);

        // Banner callbacks track load state, impressions and clicks; expand, collapse and display
        // failure are only logged, and display and hide do nothing.
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(final MaxAd ad) {
                Log.d(TAG, "MaxAdView onAdExpanded");
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
                Log.d(TAG, "MaxAdView onAdCollapsed");
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                Log.d(TAG, "MaxAdView onAdLoaded");
                listener.onBannerAdLoaded();
                // isLoadBanner is set after the listener call, so a listener that reads it
                // synchronously still sees the previous value.
                isLoadBanner = true;
                // Banner impressions are recorded here on load with adType 5, not in
                // onAdDisplayed.
                trackAdImpress(ad, 5);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {

            }

            @Override
            public void onAdHidden(final MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.d(TAG, "MaxAdView onAdLoadFailed:"+error.toString());
                listener.onBannerAdFailed("" + error.getCode());
                // Failure only clears the flag; no retry is scheduled here, so a new banner load
                // needs loadBannerAd.
                isLoadBanner = false;
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                Log.d(TAG, "MaxAdView onAdDisplayFailed");
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                Log.d(TAG, "MaxAdView onAdClicked");
                trackAdClick(ad, 5);
            }
        });

        // banner 高 50dp，贴在底部
        int heightPx = AppLovinSdkUtils.dpToPx(this.activity, 50);

        // Full width plus bottom gravity pins the banner to the bottom edge once showBannerAd adds
        // it to the content FrameLayout; the params stay on the view, so that addView uses them.
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx,Gravity.BOTTOM));

        // Only registers the AppLuck listener; the floating-icon placement is loaded later, inside
        // onInitSuccess.
        loadFlowIconAd();
    }

    /**
     * 插屏广告是否可以展示
     */
    public boolean isInterstitialReady() {
        // Both readiness checks return false before initAdSdk has created the ad, instead of
        // failing on null.
        if (interstitialAd == null) {
            return false;
        } else {
            return interstitialAd.isReady();
        }
    }

    /**
     * 用户是否可以展示激励
     */
    public boolean isRewardReady() {
        if (rewardedAd == null) {
            return false;
        } else {
            return rewardedAd.isReady();
        }
    }

    /**
     * 加载banner广告
     */
    public void loadBannerAd() {
        // Loading does not attach the banner; showBannerAd does. The result arrives through the
        // banner listener set in initAdSdk, and initAdSdk must have run first.
        bannerAd.loadAd();
    }


    /**
     * 加载浮窗广告
     */
    public void loadFlowIconAd() {
        // Replaces any AppLuck listener set earlier. Most events become a JSON string for
        // onAppluckAdListener whose code marks the event: 1 init, 2 placement loaded, 3 displayed,
        // 4 closed, 5 and 6 for play and click interactions. Init failure is only logged.
        AppLuckSDK.setListener(new AppLuckSDK.AppLuckSDKListener() {
            // SDK Init Success.
            @Override
            public void onInitSuccess() {
                Log.e(TAG,"1AppLuck SDK Init Success.");

                // The placement load starts only after init succeeds; showFlowIconAd checks both
                // init and placement readiness before it shows anything.
                AppLuckSDK.loadPlacement(GameApplication.APPLUCK_PLACEMENT_ID,"icon",120,120);


                JSONObject extjson = new JSONObject();
                try {
                    extjson.put("code",1);
                    extjson.put("msg","start");
                    extjson.put("ext","ext");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listener.onAppluckAdListener(extjson.toString());
            }

            // SDK Init Failed.
            @Override
            public void onInitFailed(Error error) {
                Log.e(TAG,"1Init Failed.", error);
            }

            @Override
            public void onPlacementLoadSuccess(String placementId) {
                Log.e(TAG,"1onPlacementLoadSuccess:"+placementId);

                // onRewardDownloadPause is called with an empty string before the code-2 payload
                // is sent.
                listener.onRewardDownloadPause("");

                JSONObject extjson = new JSONObject();
                try {
                    extjson.put("code",2);
                    extjson.put("placementId", placementId);

                    extjson.put("msg","complete");
                    extjson.put("ext","ext");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listener.onAppluckAdListener(extjson.toString());

            }

            // AppLuck广告被展示了的回调
            @Override
            public void onInteractiveAdsDisplayed(String placementId) {

                Log.e(TAG,"1onInteractiveAdsDisplayed："+placementId);

                JSONObject extjson = new JSONObject();
                try {
                    extjson.put("code",3);
                    extjson.put("placementId", placementId);

                    extjson.put("msg","click");
                    extjson.put("ext","ext");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listener.onAppluckAdListener(extjson.toString());
                // Besides the generic payload, the active placement gets its own onActiveAdStart
                // call; placementId must be non-null for this comparison.
                if (placementId.equals(GameApplication.ACTIVE_PLACEMENT_ID)) {
                    listener.onActiveAdStart(placementId);
                }
            }

            // AppLuck广告被关闭的回调
            @Override
            public void onInteractiveAdsHidden(String placementId, int i) {
                Log.e(TAG,"1onInteractiveAdsHidden："+placementId);
                JSONObject extjson = new JSONObject();
                try {
                    extjson.put("code",4);
                    extjson.put("placementId", placementId);

                    extjson.put("msg","close");
                    extjson.put("ext","ext");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                listener.onAppluckAdListener(extjson.toString());
                // The active placement also gets onActiveAdClosed after the generic code-4
                // payload.
                if (placementId.equals(GameApplication.ACTIVE_PLACEMENT_ID)) {
                    listener.onActiveAdClosed(placementId);
                }
            }

            @Override
            public void onUserInteraction(String placementId, String interaction) {
                Log.e(TAG,"1onUserInteraction:"+placementId);
                // onActiveInteraction fires for any interaction on the active placement, before
                // the interaction-specific payloads below.
                if (placementId.equals(GameApplication.ACTIVE_PLACEMENT_ID)) {
                    listener.onActiveInteraction(placementId);
                }

                // Only INTERACTIVE_PLAY and INTERACTIVE_CLICK produce payloads (codes 5 and 6);
                // any other interaction string, or null, matches neither and sends nothing.
                if ("INTERACTIVE_PLAY".equals(interaction)) {
                    JSONObject extjson = new JSONObject();
                    try {
                        extjson.put("placementId", placementId);
                        extjson.put("interaction", interaction);
                        extjson.put("code", 5);
                        extjson.put("msg", "spin");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onAppluckAdListener(extjson.toString());
                }

                if ("INTERACTIVE_CLICK".equals(interaction)) {
                    JSONObject extjson = new JSONObject();
                    try {
                        extjson.put("placementId", placementId);
                        extjson.put("interaction", interaction);
                        extjson.put("code", 6);
                        extjson.put("msg", "clickSpin");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onAppluckAdListener(extjson.toString());
                }
            }
        });

    }

    public void loadIconGameAd(final String gamelist) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

             }
        });
    }

    /**
     * 加载提现浮窗广告
     */
    public void loadIconWithdrawalAd(final String cashlist) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void loadInterstitialAd() {
        Log.e(TAG, "loadInterstitialAd");
        // Starts another interstitial load on the calling thread; the result still arrives through
        // the listener set in initAdSdk.
        interstitialAd.loadAd();
    }

    /**
     * 加载视频插屏广告
     */
    public void loadVideoInterstitialAd() {
        Log.e(TAG, "loadInterstitialAd");
    }

    /**
     * 加载原生广告
     */
    public void loadNativeAd() {
        Log.i(TAG, "loadNativeAd");
    }

    /**
     * 加载激励对象
     *
     */
    public void loadRewardAd(String _account) {
        Log.i(TAG, "loadRewardAd");
        // The account is stored before the load so payloads from this ad and later ones carry it;
        // it stays until the next call.
        account = _account;
        rewardedAd.loadAd();
    }

    /**
     * 加载开屏广告
     */
    public void loadSplashAd() {
        Log.i(TAG, "loadSplashAd");
    }

    public void onDestroy(Context context) {
        // Each ad object is destroyed only if it was created, so a call before initAdSdk does
        // nothing.
        Log.i(TAG, "onDestroy");

        // The banner is destroyed through SpecialsBridge, not by calling its destroy directly.
        if (bannerAd != null) {
            SpecialsBridge.maxAdViewDestroy(bannerAd);
        }

        if (rewardedAd != null) {
            rewardedAd.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
    }

    /**
     * 删除广告view
     */
    public void removeAdView(final Activity activity, final View view) {
        // Null arguments make this a no-op; the view is removed only if it is a direct child of
        // the content root, where addAdView and showBannerAd put views.
        if (activity == null || view == null) {
            return;
        }
        this.activity = activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout rootLayout = getRootLayout(activity);
                if (rootLayout == null) {
                    return;
                }
                rootLayout.removeView(view);
            }
        });
    }


    /**
     * 显示banner广告
     */
    public void showBannerAd() {
        Log.i(TAG, "showBannerAd:");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // bannerShowing is set on the UI thread, as the banner is attached.
                bannerShowing = true;
                ViewGroup view = activity.findViewById(android.R.id.content);
                // Removing first keeps a repeated showBannerAd from adding the banner twice:
                // addView throws if the view is already a child of the content root.
                view.removeView(bannerAd);
                view.addView(bannerAd);
            }
        });
    }

    /**
     * 显示浮窗广告
     */
    public void showFlowIconAd() {

        Log.i(TAG, "showFlowIconAd");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The entrance is shown only when the SDK is initialized and the placement is
                // ready; otherwise the call does nothing and nothing retries it.
                if (AppLuckSDK.isSDKInit()) {
                    if (AppLuckSDK.isPlacementReady(GameApplication.APPLUCK_PLACEMENT_ID)) {

                        AppLuckSDK.showInteractiveEntrance(activity,GameApplication.APPLUCK_PLACEMENT_ID,345, 50,1);
                    }
                }
            }
        });
     }

    /**
     * 展示游戏浮窗广告
     */
    public void showIconGameAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

             }
        });
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitialAd(final String place_id) {
        Log.e(TAG, "showInterstitialAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Only a ready ad is shown; if none is ready, nothing appears and no listener call
                // is made, so callers can check isInterstitialReady first.
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }


            }
        });
    }

    /**
     * 展示原生广告
     */
    public void showNativeAd() {
        Log.i(TAG, "showNativeAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only records the request on the UI thread; hideNativeAd reads pendingNative and
                // calls loadNativeAd.
                pendingNative = true;
            }
        });
    }

    /**
     * 展示开屏广告
     */
    public  void showOpenAd(){
        Log.i(TAG, "showOpenAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only when an ad is ready; the ad unit id is also passed to showAd as the
                // placement string.
                if(appOpenAd.isReady()){
                    appOpenAd.showAd(GameApplication.MaxAppOpenAdId);
                }
            }
        });

    }

    public void initCustomMap(final String extra) {
    }

    /**
     * 播放激励广告
     */
    public void showRewardAd(final String reward_id) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // showAd is called here without a readiness check; isRewardReady gives callers
                // that check.
                rewardedAd.showAd();

 
            }
        });
    }

    /**
     * 展示开屏广告
     */
    public void showSplashAd() {
        Log.i(TAG, "showSplashAd");
        // The request is recorded first, so hideSplashAd can still turn it into a load when no new
        // load is started here.
        pendingSplash = true;
        if (!splashLoading) {
            loadSplashAd();
        }
    }

    /**
     * 展示视频插屏广告
     */
    public void showVideoInterstitialAd(String rewardId) {
        Log.e(TAG, "showInterstitialAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Callers here pass adType 1 from rewarded callbacks and 5 from banner callbacks; the ad's
     * revenue is read into a local JSON object.
     */
    public void trackAdClick(MaxAd ad, int adType){
        JSONObject extdatas = new JSONObject ();
        try {

            extdatas.put("revenue", ad.getRevenue());

         } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called with adType 1 when a rewarded ad is displayed and 5 when a banner loads; a
     * JSONException from the revenue put is ignored.
     */
    public void trackAdImpress(MaxAd ad, int adType){


        JSONObject extdatas = new JSONObject ();
        try {

            extdatas.put("revenue", ad.getRevenue());

         } catch (JSONException e) {

        }


     }

    public void trackEventWithName(String eventName){

        Log.e(TAG,"tenjenEventWithName 事件名："+eventName);
        // The payload uses the event name as both key and value. Example: "level_complete" is sent
        // as {"level_complete":"level_complete"}. A JSONException is ignored, so the event is
        // still tracked with whatever data was put.
        JSONObject data = new JSONObject();
        try{
            data.put(eventName,eventName);
        }catch (JSONException e){
        }
        EventTracker.getInstance().trackCustomEvent(eventName, data);
    }
}
