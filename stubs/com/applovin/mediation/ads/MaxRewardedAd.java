/* Stand-in for the AppLovin MAX SDK's MaxRewardedAd (the real SDK is not available): one instance per
   ad unit id; showing it also reports video start/complete and a reward of 1 "coins". */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final StandInAdCore core;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        core = new StandInAdCore(adUnitId, activity);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        } else {
            ad.core.setActivity(activity);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
