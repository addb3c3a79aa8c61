/*
 * Defines the callbacks AdManager uses to push ad events to the game, one method per event for
 * each kind of ad. A subclass must implement every abstract method. onBannerAdFailed and
 * onActiveInteraction have empty bodies, so a subclass overrides them only if it wants those
 * events.
 */
package com.beldaza.h5;

/**
 * Ad events AdManager reports to the game. The String arguments are JSON payloads or error codes
 * as AdManager builds them. onBannerAdFailed and onActiveInteraction do nothing unless overridden.
 */
public abstract class AdListener {

    public abstract void onSplashAdClosed();

    public abstract void onRewardedLoaded();

    public abstract void onRewardAdFailedToLoad(String s);

    public abstract void onRewarded(String s);

    public abstract void onRewardedVideoCompleted(String s);

    public abstract void onRewardDownloadFail(String s);

    public abstract void onRewardDownloadFinish(String s);

    public abstract void onRewardDownloadPause(String s);

    public abstract void onRewardInstalled(String s);

    public abstract void onRewardClicked(String s);

    public abstract void onRewardAdFailedToShow(String s);

    public abstract void onRewardAdClosed(String data);

    public abstract void onRewardShow(String s);

    public abstract void onInterstitialAdLoaded(String s);

    public abstract void onInterstitialAdFailed(String s);

    public abstract void onInterstitialAdClosed(String s);

    public abstract void onInterstitialDisplayed(String s);

    public abstract void onInterstitialDisplayfailed(String s);

    public abstract void onInterstitialAdClick(String s);

    public abstract void onVideoInterstitialAdLoaded();

    public abstract void onVideoInterstitialAdFailed(String s);

    public abstract void onVideoInterstitialAdClosed();

    public abstract void onNativeAdLoaded();

    public abstract void onNativeAdClosed();

    public abstract void onBannerAdLoaded();

    public abstract void onBannerAdClosed();

    /**
     * Gets the banner failure code. Because the default does nothing, a subclass that does not
     * override it drops banner failures silently.
     */
    public void onBannerAdFailed(String code) {
    }

    /**
     * ExampleAppOpenManager passes a JSON object string here with "event" and "adUnitId". On load
     * and display failures it also adds "code" and "msg".
     */
    public abstract void onAppOpenAdListener(String s);

    public abstract void onAppluckAdListener(String adMsg);

    public abstract void onActiveAdStart(String s);

    public abstract void onActiveAdClosed(String s);

    /**
     * Gets the placement id. Like onBannerAdFailed, it is ignored unless a subclass overrides it.
     */
    public void onActiveInteraction(String placementId) {
    }
}
