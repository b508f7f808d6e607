/* Stand-in for the AppLovin MAX SDK's MaxInterstitialAd (the real SDK is not available): a full-screen
   ad whose load and show callbacks are posted to the main looper. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final StandInAdCore core;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        core = new StandInAdCore(adUnitId, activity);
    }

    public void setListener(MaxAdListener listener) {
        core.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        core.revenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        core.localExtraParameters.put(key, value);
    }

    public void loadAd() {
        core.loadAd();
    }

    public boolean isReady() {
        return core.isReady();
    }

    public void showAd() {
        core.showAd();
    }
}
