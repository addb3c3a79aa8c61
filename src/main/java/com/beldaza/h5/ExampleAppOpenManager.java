package com.beldaza.h5;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Drives the app-open ad from the second launch on: loads it, shows the first one loaded at the
 * app's start, loads again after it is hidden or fails, and reports every event to
 * AdListener.onAppOpenAdListener as {"event":...,"adUnitId":...} (failures add "code" and "msg").
 */
public class ExampleAppOpenManager implements MaxAdListener {

    private static final String TAG = "ExampleAppOpenManager";

    private final MaxAppOpenAd appOpenAd;
    private final AdListener listener;
    private final Handler handler;
    /** True until the first load at start has finished; only that load is shown by itself. */
    private boolean showOnLoad = true;
    private int retryCount;

    public ExampleAppOpenManager(Activity activity, MaxAppOpenAd appOpenAd, AdListener listener) {
        this.appOpenAd = appOpenAd;
        this.listener = listener;
        this.handler = new Handler(activity.getMainLooper());
        appOpenAd.setListener(this);
        appOpenAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryCount = 0;
        report("loaded", ad.getAdUnitId(), null);
        if (showOnLoad) {
            showOnLoad = false;
            appOpenAd.showAd(GameApplication.MaxAppOpenAdId);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        showOnLoad = false;
        report("loadFailed", adUnitId, error);
        // Same back-off as AdManager: 2^n seconds, at most 64 s.
        retryCount++;
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                appOpenAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        report("displayed", ad.getAdUnitId(), null);
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        report("hidden", ad.getAdUnitId(), null);
        appOpenAd.loadAd();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        report("displayFailed", ad.getAdUnitId(), error);
        appOpenAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        report("clicked", ad.getAdUnitId(), null);
    }

    private void report(String event, String adUnitId, MaxError error) {
        Log.d(TAG, "app open ad " + event);
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("adUnitId", adUnitId);
            if (error != null) {
                json.put("code", error.getCode());
                json.put("msg", error.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onAppOpenAdListener(json.toString());
    }
}
