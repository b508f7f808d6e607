/* Stand-in for the SafeDK SDK's DetectTouchUtils (the real SDK is not available): only logs the touch. */
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {
    private DetectTouchUtils() {
    }

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        Log.d("SafeDK", "activityOnTouch " + sdkPackage + ": " + event);
    }
}
