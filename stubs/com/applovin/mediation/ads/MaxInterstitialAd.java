// Stand-in for the AppLovin MAX SDK's MaxInterstitialAd (behaviour in FullscreenAd; blue placeholder).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd<MaxAdListener> {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL, 0xFF1565C0, activity);
    }

    public void showAd() {
        show(null);
    }
}
