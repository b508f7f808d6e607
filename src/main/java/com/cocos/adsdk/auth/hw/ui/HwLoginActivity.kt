package com.cocos.adsdk.auth.hw.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import com.cocos.adsdk.ext.callCocosUnityMethod
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.safedk.android.utils.Logger
import org.json.JSONException

/**
 * Sign-in screen with no layout of its own. It tries silent sign-in first and opens the sign-in
 * page only when that fails. Every path that ends the flow calls finish().
 */
class HwLoginActivity : Activity() {

    private var mAuthParam: AccountAuthParams? = null

    private lateinit var mAuthService: AccountAuthService

    companion object {
        private const val TAG: String = "Account"

        /**
         * request code to sign in
         */
        private const val REQUEST_CODE_SIGN_IN: Int = 1000

        // Reports the intent to SafeDK before starting it; a null intent is ignored.
        @JvmStatic
        fun safedk_HwLoginActivity_startActivityForResult_8854484fb1a81c8e9b66af8ce00217d8(
            activity: HwLoginActivity,
            intent: Intent?,
            requestCode: Int
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/cocos/adsdk/auth/hw/ui/HwLoginActivity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            BrandSafetyUtils.detectAdClick(intent, "com.chukong.cocosplay")
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            silentSignInByHwId()
        } catch (e: Exception) {
            // Any setup failure closes the activity without calling back into Cocos/Unity.
            finish()
        }
    }

    /**
     * An ApiException failure opens the sign-in page, which answers through onActivityResult.
     * Other failure types start nothing here.
     */
    private fun silentSignInByHwId() {
        val authParamsHelper = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
        // The method createParams() will convert AccountAuthParamsHelper object to AccountAuthParams.
        mAuthParam = authParamsHelper.setEmail().createParams()
        // The method getService() provides the parameter of mAuthParam to get the AccountAuthService instance.
        mAuthService = AccountAuthManager.getService(this@HwLoginActivity, mAuthParam)
        // To change the silentSignIn() to asynchronous call.
        val task = mAuthService.silentSignIn()
        // The callback will be executed to deal with result when the task is successful.
        task.addOnSuccessListener(object : OnSuccessListener<AuthAccount> {
            override fun onSuccess(authAccount: AuthAccount) {
                // Silent success never shows the sign-in page. dealWithResultOfSignIn also
                // finishes the activity.
                dealWithResultOfSignIn(authAccount)
            }
        })

        // The callback will be executed to deal with exception when the task is fail.
        task.addOnFailureListener { e ->
            if (e is ApiException) {
                // Start the sign in page.
                safedk_HwLoginActivity_startActivityForResult_8854484fb1a81c8e9b66af8ce00217d8(
                    this, mAuthService.signInIntent, REQUEST_CODE_SIGN_IN
                )
            }
        }

    }

    // Deal with the verification result after the sign-in is successful.
    private fun dealWithResultOfSignIn(authAccount: AuthAccount) {
        Log.i(TAG, "display name:" + authAccount.displayName)
        Log.i(TAG, "photo uri string:" + authAccount.avatarUriString)
        Log.i(TAG, "photo uri:" + authAccount.avatarUri)
        Log.i(TAG, "email:" + authAccount.email)
        Log.i(TAG, "openid:" + authAccount.openId)
        Log.i(TAG, "unionid:" + authAccount.unionId)

        // finally closes the activity in both cases. On a JSONException, onHwLoginSucceed is not
        // sent and no failure is reported either.
        try {
            val json = authAccount.toJson()
            callCocosUnityMethod("onHwLoginSucceed", json)
        } catch (e: JSONException) {
            e.printStackTrace()
        } finally {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the sign-in page are handled. Other request codes leave the activity
        // open.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            Log.i(TAG, "onActivitResult of sigInInIntent, request code: $REQUEST_CODE_SIGN_IN")
            val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data)
            // The success branch does not call finish() itself, because dealWithResultOfSignIn
            // does it.
            if (authAccountTask.isSuccessful) {
                val authAccount = authAccountTask.result
                dealWithResultOfSignIn(authAccount)
                Log.i(TAG, "onActivitResult of sigInInIntent, request code: $REQUEST_CODE_SIGN_IN")
            } else {
                //Use the return code and the error information provided by the task to locate the problem
                val signInResult = (authAccountTask.exception as ApiException)
                // Unity receives the status code as a decimal string, not as JSON.
                callCocosUnityMethod("onHwLoginFailed", signInResult.statusCode.toString())

                Log.e(TAG, "sign in failed : " + signInResult.statusCode)
                finish()
            }
        }
    }

    /**
     * Passes touch events to SafeDK touch detection before normal dispatch.
     */
    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        DetectTouchUtils.activityOnTouch("com.chukong.cocosplay", me)
        return super.dispatchTouchEvent(me)
    }
}
