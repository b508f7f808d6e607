/* Stand-in for Huawei's HMS Ads SDK, which is not available here: an empty banner view that
   loads by the HwAds.loadError rule. Callbacks go to the main looper. */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;

public class BannerView extends FrameLayout {
    private static final String TAG = "HmsAdsStandIn";
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adId;
    private BannerAdSize size;
    private AdListener listener;
    private boolean loading;

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        int error = HwAds.loadError(getContext(), adId, loading);
        if (error >= 0) {
            Log.i(TAG, "banner " + adId + " load failed: " + error);
            main.post(() -> {
                if (listener != null) listener.onAdFailed(error);
            });
            return;
        }
        loading = true;
        Log.i(TAG, "banner " + adId + " loading"
                + (size == null ? "" : " " + size.getWidth() + "x" + size.getHeight() + " dp"));
        // Any load that passes loadError succeeds, with onAdImpression right after onAdLoaded; the
        // param is ignored and the size only logged, so NO_AD never occurs, unlike the real SDK.
        main.post(() -> {
            loading = false;
            Log.i(TAG, "banner " + adId + " loaded");
            if (listener == null) return;
            listener.onAdLoaded();
            listener.onAdImpression();
        });
    }
}
