// Stand-in for the AppLovin MAX SDK's MaxAdView (banner / MREC): once loaded it shows its own
// solid background (orange banner, teal MREC); a tap on it is an ad click. Callbacks are posted to
// the main Looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.UUID;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        this(adUnitId, MaxAdFormat.BANNER, activity);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
        setOnClickListener(v -> {
            final MaxAd shown = ad;
            if (shown != null) {
                FullscreenAd.post(() -> {
                    if (listener != null) {
                        listener.onAdClicked(shown);
                    }
                });
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        FullscreenAd.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(FullscreenAd.NO_FILL, "No fill"));
                }
                return;
            }
            ad = new MaxAd(adUnitId, UUID.randomUUID().toString(), null);
            setBackgroundColor(format == MaxAdFormat.MREC ? 0xFF00897B : 0xFFEF6C00);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    /** The placeholder never changes, so there is nothing to refresh. */
    public void startAutoRefresh() {
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
