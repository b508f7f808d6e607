/* Stand-in for HMS Core's Analytics Kit (not available here): hands out the process-wide instance. */
package com.huawei.hms.analytics;

import android.content.Context;
import android.util.Log;

public final class HiAnalytics {
    private static HiAnalyticsInstance instance;

    private HiAnalytics() {
    }

    public static synchronized HiAnalyticsInstance getInstance(Context context) {
        if (instance == null) {
            instance = new HiAnalyticsInstance();
        }
        Log.i(HiAnalyticsInstance.TAG, "HiAnalytics instance for " + context.getPackageName());
        return instance;
    }
}
