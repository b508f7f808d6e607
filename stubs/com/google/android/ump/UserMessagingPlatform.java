/* Stand-in for Google's User Messaging Platform (UMP) consent SDK, which is not available here:
   keeps the consent status in the app's SharedPreferences ("ump_stand_in", key "consent_status")
   and answers updates from the debug geography, or without one from the device's region (the
   default Locale's country: the EEA or GB need consent, elsewhere it is not required); with no
   network an update fails. All callbacks are posted to the main looper. The form never writes
   IABTCF_* preferences. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import com.google.android.ump.ConsentInformation.ConsentStatus;

public class UserMessagingPlatform {
    private static final String TAG = "UmpStandIn";
    private static final String PREFS = "ump_stand_in";
    private static final String KEY_STATUS = "consent_status";
    /** EU states, Iceland, Liechtenstein, Norway and the United Kingdom. */
    private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB"));

    public static ConsentInformation getConsentInformation(Context context) {
        return new StandInConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        post(() -> {
            int status = readStatus(activity);
            if (status != ConsentStatus.REQUIRED) {
                Log.i(TAG, "form not required (status " + status + ")");
                listener.onConsentFormDismissed(null);
            } else if (!isNetworkAvailable(activity)) {
                Log.i(TAG, "form could not load: no network");
                listener.onConsentFormDismissed(new FormError(2, "network"));
            } else {
                // No form or user choice happens here: a REQUIRED status with a network turns
                // straight into OBTAINED, while the real SDK shows the consent form and waits for
                // the user's answer.
                Log.i(TAG, "form shown and completed, status OBTAINED");
                writeStatus(activity, ConsentStatus.OBTAINED);
                listener.onConsentFormDismissed(null);
            }
        });
    }

    private static final class StandInConsentInformation implements ConsentInformation {
        private final Context context;

        StandInConsentInformation(Context context) {
            this.context = context;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            ConsentDebugSettings debug = params == null ? null : params.getConsentDebugSettings();
            int geography = debug == null
                    ? ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED : debug.getDebugGeography();
            // This stub decides whether consent applies from the default locale's country, whereas
            // the real SDK learns it from its server response and not from the device locale.
            boolean eea = geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                    ? CONSENT_REGIONS.contains(Locale.getDefault().getCountry())
                    : geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
            post(() -> {
                if (!isNetworkAvailable(activity)) {
                    Log.i(TAG, "consent info update failed: no network");
                    onFailure.onConsentInfoUpdateFailure(new FormError(2, "network"));
                } else if (eea) {
                    if (readStatus(context) != ConsentStatus.OBTAINED) {
                        writeStatus(context, ConsentStatus.REQUIRED);
                    }
                    Log.i(TAG, "consent info updated (EEA), status " + readStatus(context));
                    onSuccess.onConsentInfoUpdateSuccess();
                } else {
                    writeStatus(context, ConsentStatus.NOT_REQUIRED);
                    Log.i(TAG, "consent info updated (not EEA), status NOT_REQUIRED");
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            });
        }

        @Override
        public void reset() {
            Log.i(TAG, "reset, status UNKNOWN");
            prefs(context).edit().remove(KEY_STATUS).apply();
        }

        @Override
        public int getConsentStatus() {
            return readStatus(context);
        }

        @Override
        public boolean canRequestAds() {
            int status = readStatus(context);
            return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int readStatus(Context context) {
        return prefs(context).getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    private static void writeStatus(Context context, int status) {
        prefs(context).edit().putInt(KEY_STATUS, status).apply();
    }

    private static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
