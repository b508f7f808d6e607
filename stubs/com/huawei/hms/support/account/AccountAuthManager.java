/*
 * Stand-in for HMS Core's Account Kit (not available here). The signed-in account is kept as JSON
 * in the app's SharedPreferences, so it persists like HMS Core's sign-in state. The sign-in page
 * is only an Intent that nothing answers; its result intent is built by the test or user with the
 * EXTRA_* names below and handed to parseAuthResultFromIntent.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.StandInSupport;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountAuthManager {
    /** String extra of the sign-in result intent: the account JSON (see AuthAccount.toJson). */
    public static final String EXTRA_ACCOUNT = "HUAWEIID";
    /** Int extra of the sign-in result intent: the failure status code. */
    public static final String EXTRA_STATUS = "HUAWEIID_SIGNIN_RESULT";
    /** Action of the sign-in page intent. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.intent.action.SIGN_IN";

    public static final int STATUS_NETWORK_ERROR = 7;
    public static final int STATUS_NOT_SIGNED_IN = 2001;
    public static final int STATUS_SIGN_IN_REQUIRED = 2002;
    public static final int STATUS_SIGN_IN_CANCELLED = 2012;

    private static final String TAG = "AccountStandIn";
    private static final String PREFS = "hms_account_stand_in";
    private static final String KEY_ACCOUNT = "account";

    /** App context of the latest getService call; parseAuthResultFromIntent has none of its own. */
    private static volatile Context appContext;

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        appContext = activity.getApplicationContext();
        return new Service(activity, params == null ? AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM : params);
    }

    /** Returns an already complete task; a successful result is stored as the signed-in account. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        TaskCompletionSource<AuthAccount> source = new TaskCompletionSource<>();
        String json = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (json != null) {
            try {
                AuthAccount account = AuthAccount.fromJson(json);
                Context ctx = appContext;
                if (ctx != null) {
                    prefs(ctx).edit().putString(KEY_ACCOUNT, account.toJson()).apply();
                } else {
                    Log.w(TAG, "no AccountAuthService created yet; sign-in not persisted");
                }
                source.setResult(account);
                return source.getTask();
            } catch (JSONException e) {
                Log.w(TAG, "unreadable account in sign-in result", e);
            }
        }
        int code = data != null && data.hasExtra(EXTRA_STATUS)
                ? data.getIntExtra(EXTRA_STATUS, STATUS_SIGN_IN_CANCELLED)
                : STATUS_SIGN_IN_CANCELLED;
        source.setException(new ApiException(new Status(code, "sign-in failed")));
        return source.getTask();
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static ApiException failure(int code, String message) {
        return new ApiException(new Status(code, message));
    }

    private static final class Service implements AccountAuthService {
        private final Context context;
        private final AccountAuthParams params;

        Service(Activity activity, AccountAuthParams params) {
            this.context = activity.getApplicationContext();
            this.params = params;
        }

        @Override
        public Task<AuthAccount> silentSignIn() {
            return StandInSupport.completeLater(() -> {
                if (!StandInSupport.isNetworkAvailable(context)) {
                    throw failure(STATUS_NETWORK_ERROR, "network error");
                }
                String stored = prefs(context).getString(KEY_ACCOUNT, null);
                if (stored == null) {
                    throw failure(STATUS_SIGN_IN_REQUIRED, "sign-in required");
                }
                // Only what the params asked for is handed out.
                JSONObject json = new JSONObject(stored);
                if (!params.isEmailRequested()) {
                    json.put("email", JSONObject.NULL);
                }
                if (!params.isIdTokenRequested()) {
                    json.put("idToken", JSONObject.NULL);
                }
                return AuthAccount.fromJson(json.toString());
            });
        }

        @Override
        public Intent getSignInIntent() {
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public Task<Void> signOut() {
            return StandInSupport.completeLater(() -> {
                if (!StandInSupport.isNetworkAvailable(context)) {
                    throw failure(STATUS_NETWORK_ERROR, "network error");
                }
                prefs(context).edit().remove(KEY_ACCOUNT).apply();
                return null;
            });
        }

        @Override
        public Task<Void> cancelAuthorization() {
            return StandInSupport.completeLater(() -> {
                if (!StandInSupport.isNetworkAvailable(context)) {
                    throw failure(STATUS_NETWORK_ERROR, "network error");
                }
                if (!prefs(context).contains(KEY_ACCOUNT)) {
                    throw failure(STATUS_NOT_SIGNED_IN, "not signed in");
                }
                prefs(context).edit().remove(KEY_ACCOUNT).apply();
                return null;
            });
        }
    }
}
