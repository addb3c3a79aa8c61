// Stand-in for the AppLovin MAX SDK's MaxAdFormat: the ad formats the project uses.
package com.applovin.mediation;

public enum MaxAdFormat {
    BANNER, MREC, INTERSTITIAL, REWARDED, APP_OPEN
}
