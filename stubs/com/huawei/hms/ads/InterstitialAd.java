/* Stand-in for Huawei's HMS Ads SDK, which is not available here: an interstitial that loads by
   the HwAds.loadError rule and "shows" by calling the listener. Callbacks go to the main looper. */
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "HmsAdsStandIn";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adId;
    private AdListener listener;
    private boolean loaded;
    private boolean loading;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The param is ignored, and once loadError allows the load it always succeeds on a later
     * main-looper turn; the NO_AD failure the real SDK can report never occurs here.
     */
    public void loadAd(AdParam param) {
        int error = HwAds.loadError(context, adId, loading);
        if (error >= 0) {
            Log.i(TAG, "interstitial " + adId + " load failed: " + error);
            main.post(() -> {
                if (listener != null) listener.onAdFailed(error);
            });
            return;
        }
        loading = true;
        Log.i(TAG, "interstitial " + adId + " loading");
        main.post(() -> {
            loading = false;
            loaded = true;
            Log.i(TAG, "interstitial " + adId + " loaded");
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity) {
        if (!loaded) {
            Log.i(TAG, "interstitial " + adId + " show ignored: not loaded");
            return;
        }
        loaded = false;
        Log.i(TAG, "interstitial " + adId + " shown");
        main.post(() -> {
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdImpression();
            Log.i(TAG, "interstitial " + adId + " closed");
            listener.onAdClosed();
        });
    }
}
