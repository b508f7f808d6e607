/* Stand-in for the Amazon APS SDK's AdRegistration (the real SDK is not available): holds the app id,
   the application context and the global settings used by DTBAdRequest. */
package com.amazon.device.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class AdRegistration {
    static final String TAG = "ApsStandIn";

    private static AdRegistration instance;
    private static String appId;
    private static Context appContext;
    private static DTBAdNetworkInfo adNetworkInfo;
    private static String[] mraidVersions = new String[0];
    private static MRAIDPolicy mraidPolicy;
    private static boolean logging;
    private static boolean testing;

    private AdRegistration() {
    }

    public static synchronized AdRegistration getInstance(String appId, Context context) {
        AdRegistration.appId = appId;
        AdRegistration.appContext = context == null ? null : context.getApplicationContext();
        if (instance == null) instance = new AdRegistration();
        Log.d(TAG, "registered app id " + appId);
        return instance;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions == null ? new String[0] : versions.clone();
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    /**
     * Only stores the flag, which nothing in this stub reads; the real SDK uses it to switch its
     * own log output.
     */
    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static boolean isTestMode() {
        return testing;
    }

    public static boolean isInitialized() {
        return appId != null && !appId.trim().isEmpty();
    }

    static Context context() {
        return appContext;
    }

    /** The one network check of this vendor package. */
    static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
