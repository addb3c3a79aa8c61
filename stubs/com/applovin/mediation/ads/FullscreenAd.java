// Stand-in for the AppLovin MAX SDK's full-screen ads (shared by MaxInterstitialAd, MaxRewardedAd
// and MaxAppOpenAd): a load is answered at once, and a shown ad is a solid-coloured placeholder
// over the activity's content (tag "max_ad:" + format) holding a "Close" view (tag "max_ad_close").
// Every callback is posted to the main Looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.UUID;

abstract class FullscreenAd<L extends MaxAdListener> {

    /** Load failure when there is no ad to serve (an empty ad unit id). */
    static final int NO_FILL = 204;
    /** Show failure when no ad is loaded. */
    static final int NOT_READY = -24;

    final String adUnitId;
    private final MaxAdFormat format;
    private final int color;
    Context context;
    private L listener;
    private volatile MaxAd loaded;

    FullscreenAd(String adUnitId, MaxAdFormat format, int color, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.color = color;
        this.context = context;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loaded = null;
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(NO_FILL, "No fill"));
                }
                return;
            }
            loaded = new MaxAd(adUnitId, UUID.randomUUID().toString(), null);
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void destroy() {
        listener = null;
        loaded = null;
    }

    /** Shows the loaded ad (used up at once), or reports onAdDisplayFailed. */
    void show(String placement) {
        MaxAd ready = loaded;
        final MaxAd ad = new MaxAd(adUnitId, ready == null ? null : ready.getCreativeId(), placement);
        if (ready == null) {
            final MaxError error = new MaxError(NOT_READY, "The ad is not ready");
            post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, error);
                }
            });
            return;
        }
        loaded = null;
        final Activity activity = (Activity) context;
        post(() -> {
            addPlaceholder(activity, ad);
            if (listener != null) {
                listener.onAdDisplayed(ad);
                onDisplayed(listener, ad);
            }
        });
    }

    /** Further callbacks a format gives right after onAdDisplayed. */
    void onDisplayed(L listener, MaxAd ad) {
    }

    private void addPlaceholder(Activity activity, final MaxAd ad) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout placeholder = new FrameLayout(activity);
        placeholder.setTag("max_ad:" + format);
        placeholder.setBackgroundColor(color);
        placeholder.setOnClickListener(v -> post(() -> {
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        }));

        TextView close = new TextView(activity);
        close.setTag("max_ad_close");
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setTextSize(18);
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(v -> {
            content.removeView(placeholder);
            post(() -> {
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            });
        });
        placeholder.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        content.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
