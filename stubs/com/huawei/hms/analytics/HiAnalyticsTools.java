/* Stand-in for HMS Core's Analytics Kit (not available here): debug-log switch (events are always logged here). */
package com.huawei.hms.analytics;

import android.util.Log;

public final class HiAnalyticsTools {
    private HiAnalyticsTools() {
    }

    public static void enableLog() {
        Log.i(HiAnalyticsInstance.TAG, "HiAnalytics logging enabled");
    }
}
