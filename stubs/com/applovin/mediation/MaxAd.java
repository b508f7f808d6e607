/* Stand-in for the AppLovin MAX SDK's MaxAd (the real SDK is not available): a loaded ad. */
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    double getRevenue();
}
