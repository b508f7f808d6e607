/* Stand-in for HMS Core's Analytics Kit (not available here): the instance that would collect events. */
package com.huawei.hms.analytics;

public class HiAnalyticsInstance {
    static final String TAG = "HiAnalytics";

    HiAnalyticsInstance() {
    }
}
