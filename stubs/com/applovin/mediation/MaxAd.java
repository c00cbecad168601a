// Stand-in for AppLovin MAX's MaxAd: the ad handed to the listeners.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
    String getNetworkName();
    double getRevenue();
    String getPlacement();
    String getDspName();
    String getDspId();
}
