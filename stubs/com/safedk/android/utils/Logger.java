/* Stand-in for the SafeDK SDK's Logger (the real SDK is not available): logs with tag "SafeDK". */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private Logger() {
    }

    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
