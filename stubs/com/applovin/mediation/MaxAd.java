// Stand-in for the AppLovin MAX SDK's MaxAd: the description of a loaded ad.
package com.applovin.mediation;

public class MaxAd {

    private final String adUnitId;
    private final String creativeId;
    private final String placement;

    public MaxAd(String adUnitId, String creativeId, String placement) {
        this.adUnitId = adUnitId;
        this.creativeId = creativeId;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getPlacement() {
        return placement;
    }

    /** The stand-in serves its own placeholder, so the network placement is the ad unit id. */
    public String getNetworkPlacement() {
        return adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return 0.0;
    }
}
