/* Stand-in for the AppLovin MAX SDK's MaxAdView (the real SDK is not available): an empty banner
   view whose loadAd() reports onAdLoaded / onAdLoadFailed on the main looper. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends RelativeLayout {
    private final StandInAdCore core;
    private final Map<String, String> extraParameters = new HashMap<>();
    private boolean autoRefresh;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        core = new StandInAdCore(adUnitId, activity);
    }

    public void setListener(MaxAdViewAdListener listener) {
        core.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        core.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        core.localExtraParameters.put(key, value);
    }

    public void loadAd() {
        core.loadAd();
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }
}
