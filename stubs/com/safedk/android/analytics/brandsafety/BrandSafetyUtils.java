/* Stand-in for the SafeDK SDK's BrandSafetyUtils (the real SDK is not available): only logs the ad click. */
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {
    private BrandSafetyUtils() {
    }

    public static void detectAdClick(Intent intent, String sdkPackage) {
        Log.d("SafeDK", "detectAdClick " + sdkPackage + ": " + intent);
    }
}
