/*
 * Holds the ad keys and ad unit ids as static strings that any class can read or set. Each stays
 * null until it is assigned. getAdConfigString only reads them to build one line of text.
 */
package com.beldaza.h5;

/**
 * Ad settings, filled from the settings file by AppActivity.initConfig.
 */
public class AdConfig {

    /**
     * Starts as null like every field here; an unset field shows as "null" in getAdConfigString
     * because string concatenation prints null that way.
     */
    public static String TenjinApiKey;
    public static String AdCode;
    public static String GroMoreBannerAdUnitId;
    public static String GroMoreInterstitialAdUnitId;
    public static String GroMoreVideoInterstitialAdUnitId;
    public static String GroMoreNativeAdUnitId;
    public static String GroMoreRewrdVideoAdUnitId;
    public static String GroMoreSplashAdUnitId;
    public static String RolauxFlowiconAdUnitId;
    public static String FlowiconAdUnitId;

    /** All the settings on one line, for the log. */
    public static String getAdConfigString() {
        // Each field shows as its name and value in declaration order, inside braces.
        return "AdConfig{TenjinApiKey=" + TenjinApiKey
                + ", AdCode=" + AdCode
                + ", GroMoreBannerAdUnitId=" + GroMoreBannerAdUnitId
                + ", GroMoreInterstitialAdUnitId=" + GroMoreInterstitialAdUnitId
                + ", GroMoreVideoInterstitialAdUnitId=" + GroMoreVideoInterstitialAdUnitId
                + ", GroMoreNativeAdUnitId=" + GroMoreNativeAdUnitId
                + ", GroMoreRewrdVideoAdUnitId=" + GroMoreRewrdVideoAdUnitId
                + ", GroMoreSplashAdUnitId=" + GroMoreSplashAdUnitId
                + ", RolauxFlowiconAdUnitId=" + RolauxFlowiconAdUnitId
                + ", FlowiconAdUnitId=" + FlowiconAdUnitId + "}";
    }
}
