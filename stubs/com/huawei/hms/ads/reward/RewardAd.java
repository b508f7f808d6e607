/* Stand-in for Huawei's HMS Ads SDK, which is not available here: a rewarded ad that loads by the
   HwAds.loadError rule and "shows" by calling the listener. Callbacks go to the main looper. */
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class RewardAd {
    private static final String TAG = "HmsAdsStandIn";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adId;
    private boolean loaded;
    private boolean loading;

    public RewardAd(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    /**
     * The param is ignored, and any load that loadError allows succeeds; the NO_AD failure the
     * real SDK can report never occurs here.
     */
    public void loadAd(AdParam param, RewardAdLoadListener listener) {
        int error = HwAds.loadError(context, adId, loading);
        if (error >= 0) {
            Log.i(TAG, "reward " + adId + " load failed: " + error);
            main.post(() -> {
                if (listener != null) listener.onRewardAdFailedToLoad(error);
            });
            return;
        }
        loading = true;
        Log.i(TAG, "reward " + adId + " loading");
        main.post(() -> {
            loading = false;
            loaded = true;
            Log.i(TAG, "reward " + adId + " loaded");
            if (listener != null) listener.onRewardedLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        int error = -1;
        if (!loaded) {
            error = RewardAdStatusListener.ErrorCode.NOT_LOADED;
        } else if (activity == null || activity.isFinishing()) {
            error = RewardAdStatusListener.ErrorCode.BACKGROUND;
        }
        if (error >= 0) {
            int code = error;
            Log.i(TAG, "reward " + adId + " show failed: " + code);
            main.post(() -> {
                if (listener != null) listener.onRewardAdFailedToShow(code);
            });
            return;
        }
        loaded = false;
        Log.i(TAG, "reward " + adId + " shown");
        main.post(() -> {
            if (listener == null) return;
            listener.onRewardAdOpened();
            Log.i(TAG, "reward " + adId + " rewarded");
            // The reward is always named "reward" with amount 1 in this stub, while the real SDK
            // reports the reward configured for the ad unit.
            listener.onRewarded(new Reward("reward", 1));
            listener.onRewardAdClosed();
        });
    }
}
