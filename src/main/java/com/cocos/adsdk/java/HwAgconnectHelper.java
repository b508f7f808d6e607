/*
 * Static methods for the script side over the AppGallery Connect remote config singleton and
 * HiAnalytics.
 */
package com.cocos.adsdk.java;

import android.app.Activity;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;

/**
 * AppGallery Connect for HuaWeiManager: remote config values and HiAnalytics.
 */
public class HwAgconnectHelper {

    public static String getRemoteStringValue(String key) {
        return AGConnectConfig.getInstance().getValueAsString(key);
    }

    public static Double getRemoteDoubleValue(String key) {
        return AGConnectConfig.getInstance().getValueAsDouble(key);
    }

    public static Long getRemoteLongValue(String key) {
        return AGConnectConfig.getInstance().getValueAsLong(key);
    }

    public static void initHiAnalytics(Activity activity) {
        // Enables HiAnalytics logging before the instance for this activity is first obtained. The
        // returned instance is not kept.
        HiAnalyticsTools.enableLog();
        HiAnalytics.getInstance(activity);
    }
}
