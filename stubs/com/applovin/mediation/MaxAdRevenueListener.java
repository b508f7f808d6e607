/* Stand-in for the AppLovin MAX SDK's MaxAdRevenueListener (the real SDK is not available): revenue callback. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
