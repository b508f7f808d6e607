/* Stand-in for Huawei's HMS Ads SDK, which is not available here: SDK init, plus the load rule
   shared by all ad types of this stand-in. */
package com.huawei.hms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

public class HwAds {
    private static final String TAG = "HmsAdsStandIn";
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Log.i(TAG, "HwAds.init");
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    /**
     * Stand-in helper (not in the real SDK): the error code a load would fail with, or -1 if it
     * may go ahead.
     */
    public static int loadError(Context context, String adId, boolean alreadyLoading) {
        if (!isInitialized()) {
            return AdParam.ErrorCode.INNER;
        }
        if (TextUtils.isEmpty(adId) || adId.trim().isEmpty()) {
            return AdParam.ErrorCode.INVALID_REQUEST;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return AdParam.ErrorCode.NETWORK_ERROR;
        }
        if (alreadyLoading) {
            return AdParam.ErrorCode.AD_LOADING;
        }
        return -1;
    }
}
