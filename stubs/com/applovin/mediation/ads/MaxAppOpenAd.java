// Stand-in for the AppLovin MAX SDK's MaxAppOpenAd (behaviour in FullscreenAd; purple placeholder).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenAd<MaxAdListener> {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN, 0xFF6A1B9A, context);
    }

    public void showAd(String placement) {
        show(placement);
    }
}
