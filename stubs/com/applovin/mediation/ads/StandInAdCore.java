/* Stand-in helper for the AppLovin MAX SDK (the real SDK is not available): the load/show logic
   shared by MaxAdView, MaxInterstitialAd and MaxRewardedAd. Callbacks are posted to the main looper. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

final class StandInAdCore {
    static final String TAG = "MaxStandIn";

    private final String adUnitId;
    private Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final Map<String, Object> localExtraParameters = new HashMap<>();
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private boolean ready;

    StandInAdCore(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    /** The one network check of this vendor package. */
    static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Lets a shared instance (MaxRewardedAd.getInstance) follow the caller's current activity. */
    void setActivity(Activity activity) {
        this.activity = activity;
    }

    boolean isReady() {
        return ready;
    }

    /**
     * Loading asks no ad server in this stub: it succeeds whenever the unit id is non-blank and a
     * network is connected.
     */
    void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.trim().isEmpty()) {
                    failLoad(-5001, "Ad unit id is empty");
                } else if (!isNetworkAvailable(activity)) {
                    failLoad(-1009, "No network");
                } else {
                    ready = true;
                    Log.d(TAG, "onAdLoaded " + adUnitId);
                    if (listener != null) listener.onAdLoaded(new Ad(adUnitId));
                }
            }
        });
    }

    /**
     * In this stub a single post reports display, revenue, the reward and hiding together. The
     * real SDK sends onAdHidden and the reward only once the user has watched and closed the ad.
     */
    void showAd() {
        if (!ready) {
            Log.w(TAG, "showAd ignored, ad not ready: " + adUnitId);
            return;
        }
        final MaxAd ad = new Ad(adUnitId);
        if (activity == null || activity.isFinishing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onAdDisplayFailed " + adUnitId + ": Activity is finishing");
                    if (listener != null) listener.onAdDisplayFailed(ad, new Error(-23, "Activity is finishing"));
                }
            });
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onAdDisplayed " + adUnitId);
                if (listener != null) listener.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                if (listener instanceof MaxRewardedAdListener) {
                    MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                    rewarded.onRewardedVideoStarted(ad);
                    rewarded.onRewardedVideoCompleted(ad);
                    Log.d(TAG, "onUserRewarded " + adUnitId);
                    rewarded.onUserRewarded(ad, new Reward("coins", 1));
                }
                Log.d(TAG, "onAdHidden " + adUnitId);
                if (listener != null) listener.onAdHidden(ad);
            }
        });
    }

    private void failLoad(int code, String message) {
        Log.d(TAG, "onAdLoadFailed " + adUnitId + ": " + code + " " + message);
        if (listener != null) listener.onAdLoadFailed(adUnitId, new Error(code, message));
    }

    private static final class Ad implements MaxAd {
        private final String adUnitId;

        Ad(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override public String getAdUnitId() { return adUnitId; }
        @Override public String getNetworkName() { return "AppLovin"; }
        /**
         * Revenue is fixed at 0.0 here, while the real SDK reports the impression's estimated
         * revenue.
         */
        @Override public double getRevenue() { return 0.0; }
    }

    private static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override public int getCode() { return code; }
        @Override public String getMessage() { return message; }
    }

    private static final class Reward implements MaxReward {
        private final String label;
        private final int amount;

        Reward(String label, int amount) {
            this.label = label;
            this.amount = amount;
        }

        @Override public String getLabel() { return label; }
        @Override public int getAmount() { return amount; }
    }
}
