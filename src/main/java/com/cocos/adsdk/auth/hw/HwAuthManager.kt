/*
 * Entry points for HUAWEI ID that Java can call as static methods. The two sign-in calls only
 * start an activity. signOut and cancelAuthorization each build a fresh account service with the
 * default auth parameters and report the task's outcome to the script side by receiver name.
 */
package com.cocos.adsdk.auth.hw

import android.app.Activity
import android.content.Intent
import com.cocos.adsdk.auth.hw.ui.HwLoginActivity
import com.cocos.adsdk.auth.hw.ui.HwTokenLoginActivity
import com.cocos.adsdk.ext.callCocosUnityMethod
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.service.AccountAuthService

/**
 * HUAWEI ID for the game: sign-in runs in its own activities, sign-out and cancelling the
 * authorization answer through callCocosUnityMethod (a failure with the status code).
 */
object HwAuthManager {

    @JvmStatic
    fun login(activity: Activity) {
        activity.startActivity(Intent(activity, HwLoginActivity::class.java))
    }

    @JvmStatic
    fun loginWithToken(activity: Activity) {
        activity.startActivity(Intent(activity, HwTokenLoginActivity::class.java))
    }

    @JvmStatic
    fun signOut(activity: Activity) {
        authService(activity).signOut()
            .addOnSuccessListener { callCocosUnityMethod("onHwSignOutSucceed", "") }
            .addOnFailureListener { callCocosUnityMethod("onHwSignOutFailed", statusCode(it)) }
    }

    @JvmStatic
    fun cancelAuthorization(activity: Activity) {
        authService(activity).cancelAuthorization()
            .addOnSuccessListener { callCocosUnityMethod("cancelAuthorizationSucceed", "") }
            .addOnFailureListener { callCocosUnityMethod("cancelAuthorizationFailed", statusCode(it)) }
    }

    /**
     * Built anew on every call, so this object keeps no service and no sign-in state between
     * calls.
     */
    private fun authService(activity: Activity): AccountAuthService =
        AccountAuthManager.getService(
            activity,
            AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams()
        )

    /**
     * An ApiException with status 2001 gives "2001". Any other exception gives its message, or the
     * text "null" when the message is null.
     */
    private fun statusCode(e: Exception): String =
        if (e is ApiException) e.statusCode.toString() else "${e.message}"
}
