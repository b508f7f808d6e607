package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.cocos.adsdk.inapp_purchase.hw.HwIapManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The launcher activity. onCreate starts the ad, consent, notification and Huawei parts; the static
 * members are what those parts and the script side read and call.
 */
public class AppActivity extends Cocos2dxActivity {

    private static final String TAG = "AppActivity";
    private static AppActivity app;

    /**
     * Set by the script side while an interstitial is up; the interstitial close callbacks clear it.
     */
    public static boolean interShowing = false;
    /**
     * True once the engine activity exists, so script can be evaluated.
     */
    public static boolean cocosReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        cocosReady = true;

        AdManager.getInstance().init(this);
        CMPUtils.getInstance().init(this);
        NotificationHelper.getInstance(this);
        HuaWeiManager.getInstance().InitHuiwei(this);
        HuaWeiManager.getInstance().HW_InitHiAnalytics(this);
        // The consent switch, both reset switches and the phases 2, 7 and 7 days are CMPUtils' own
        // defaults.
        CMPUtils.getInstance().setIsOpen(true, true, true, 2, 7, 7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NotificationHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
        HwIapManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void analyticsLogEvent(String key) {
        Log.i(TAG, "analyticsLogEvent " + key);
        FirebaseAnalytics.getInstance(app).logEvent(key, null);
    }

    public static void onPrint(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Test builds are the debuggable ones.
     */
    public static boolean getIsTest() {
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The MD5 of ANDROID_ID in upper case, the form in which UMP names test devices.
     */
    public static String getDeviceIdStr() {
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Opens this app's page in the store.
     */
    public static void goToShop() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
