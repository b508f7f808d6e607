package com.cocos.adsdk.auth.hw.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import com.cocos.adsdk.auth.hw.beans.IdTokenEntity
import com.cocos.adsdk.auth.hw.interfaces.IVerifyCallBack
import com.cocos.adsdk.auth.hw.utils.IdTokenUtils
import com.cocos.adsdk.ext.callCocosUnityMethod
import com.cocos.adsdk.ext.printThis
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.safedk.android.utils.Logger

/**
 * Same silent-then-page flow as HwLoginActivity, but it also asks for an ID token and checks it on
 * the device. Unity is told only about sign-in-page failures. Success and verification results go
 * only to the log.
 */
class HwTokenLoginActivity : Activity() {

    private var mAuthParam: AccountAuthParams? = null

    private lateinit var mAuthService: AccountAuthService

    companion object {
        private const val TAG: String = "Account"
        /**
         * A companion var, so it is shared by every instance in the process. It becomes the
         * audience the ID token is checked against. onCreate replaces it with a nonzero HW_APP_ID
         * from the manifest.
         */
        private var APP_ID:String = "YOUR_HW_APP_ID"

        /**
         * request code to sign in
         */
        private const val REQUEST_CODE_SIGN_IN: Int = 1000

        // Reports the intent to SafeDK before starting it; a null intent is ignored.
        @JvmStatic
        fun safedk_HwTokenLoginActivity_startActivityForResult_e0f08949150ef36bff6e0d28dfa1f669(
            activity: HwTokenLoginActivity,
            intent: Intent?,
            requestCode: Int
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/cocos/adsdk/auth/hw/ui/HwTokenLoginActivity;->startActivityForResult(Landroid/content/Intent;I)V")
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
            // Read the app id from the manifest meta-data, if present.
            var appId: Int? = null
            try {
                // If metaData is null, the non-null declaration throws here. The catch below logs
                // it, and appId stays null.
                val metaData: Bundle = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
                // getInt gives 0 when the key is missing or is not an int.
                appId = metaData.getInt("HW_APP_ID")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            appId?.let {
                printThis("APP_ID =$it")
                // 0 is treated as unset, so the current APP_ID is kept.
                if(it != 0){
                    // The audience is compared as text, e.g. meta-data 12345 becomes "12345".
                    APP_ID = it.toString()
                }
            }
            silentSignInByHwId()
        } catch (e: Exception) {
            finish()
        }
    }

    private fun silentSignInByHwId() {
        val authParamsHelper = AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
        // The method createParams() will convert AccountAuthParamsHelper object to AccountAuthParams.
        mAuthParam = authParamsHelper.setEmail().setIdToken().createParams()
        // The method getService() provides the parameter of mAuthParam to get the AccountAuthService instance.
        mAuthService = AccountAuthManager.getService(this@HwTokenLoginActivity, mAuthParam)
        // To change the silentSignIn() to asynchronous call.
        val task = mAuthService.silentSignIn()
        // The callback will be executed to deal with result when the task is successful.
        task.addOnSuccessListener { authAccount -> // Deal with the verification result after the sign-in is successful.
            dealWithResultOfSignIn(authAccount)


        }

        // The callback will be executed to deal with exception when the task is fail.
        task.addOnFailureListener { e ->
            if (e is ApiException) {
                // Start the sign in page.
                safedk_HwTokenLoginActivity_startActivityForResult_e0f08949150ef36bff6e0d28dfa1f669(
                    this, mAuthService.signInIntent, REQUEST_CODE_SIGN_IN
                )
            }
        }

    }

    private fun dealWithResultOfSignIn(authAccount: AuthAccount) {
        Log.i(TAG, "idToken:" + authAccount.idToken)
        // Verification reports only through log callbacks. Nothing from it reaches Unity.
        verifyIdToken(authAccount.idToken, authAccount.unionId, APP_ID)
        // finish() runs as soon as verification has been started, not after its callbacks.
        finish()
    }

    @SuppressLint("LongLogTag")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the sign-in page's result is handled. Other request codes leave the activity open.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            Log.i(TAG, "onActivitResult of sigInInIntent, request code: $REQUEST_CODE_SIGN_IN")
            val authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data)
            if (authAccountTask.isSuccessful) {
                val authAccount = authAccountTask.result
                // finish() is called inside dealWithResultOfSignIn.
                dealWithResultOfSignIn(authAccount)
                Log.i(TAG, "onActivitResult of sigInInIntent, request code: $REQUEST_CODE_SIGN_IN")
            } else {
                //Use the return code and the error information provided by the task to locate the problem
                callCocosUnityMethod("onHwLoginFailed","")

                val signInResult = authAccountTask.exception
                Log.e(TAG, "sign in failed : " + (signInResult as ApiException).statusCode)
                finish()
            }
        }
    }

    /**
     * Verify IdToken
     * @param idToken token to decode and verify; nothing is done if null
     * @param unionId union id of the signed-in account
     * @param audience app id the token must be issued for
     */
    private fun verifyIdToken(idToken:String?, unionId:String, audience:String) {
        // A missing token is only logged. The activity still finishes in dealWithResultOfSignIn.
        if (idToken == null) {
            Log.e(TAG, " id token id = null")
            return
        }
        //解析idToken
        val idTokenUtils = IdTokenUtils()
        // A null result means the token could not be decoded. In that case validation is skipped
        // and nothing else is logged.
        val idTokenEntity: IdTokenEntity? = idTokenUtils.decodeJsonStringFromIdtoken(idToken)
        if (idTokenEntity != null) {
            Log.i(TAG, "  idToken parse success    $idTokenEntity  exp:${idTokenEntity.expTime} ".trimIndent())
            //验签
            idTokenUtils.validateIdToken(unionId, idToken, audience, idTokenEntity, object : IVerifyCallBack {
                override fun onSuccess() {
                    Log.i(TAG, "idToken verify success $idTokenEntity")
                }

                override fun onFailed() {
                    Log.e(TAG, "idToken verify failed $idTokenEntity")
                }
            })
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
