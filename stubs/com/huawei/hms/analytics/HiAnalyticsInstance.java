/* Stand-in for HMS Core's Analytics Kit (not available here): events are only logged. */
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

public class HiAnalyticsInstance {
    static final String TAG = "HiAnalytics";

    HiAnalyticsInstance() {
    }

    public void onEvent(String eventId, Bundle params) {
        Log.i(TAG, "event " + eventId + " " + params);
    }
}
