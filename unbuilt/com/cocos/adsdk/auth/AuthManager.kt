/*
 * Drives Line, Facebook and Google sign-in through an empty transparent activity that hosts each
 * provider's flow. A public sign-in method first records the provider in the shared signType
 * field, plus the channel for Line. It then opens TransparentActivity and hands it the
 * activityCallBack object through a static companion field. When the activity is created, the
 * callback starts the chosen provider's sign-in. Results arriving in onActivityResult are routed
 * back to that same provider's helper. Because signType is set before the activity opens, it must
 * not change until the result comes back. Sign-out calls go straight to the helpers without the
 * activity.
 */
package com.cocos.adsdk.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import com.cocos.adsdk.auth.callback.ActivityCallBack
import com.cocos.adsdk.auth.helper.FacebookSignInHelper
import com.cocos.adsdk.auth.helper.GoogleSignInHelper
import com.cocos.adsdk.auth.helper.ISignInHelper
import com.cocos.adsdk.auth.helper.LineSignInHelper
import com.cocos.adsdk.auth.helper.TestSignInHelper
import com.cocos.adsdk.ext.NO_OP_HANDLER
import com.cocos.adsdk.ext.printThis
import com.facebook.FacebookSdk
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.analytics.brandsafety.DetectTouchUtils
import com.safedk.android.utils.Logger
import org.json.JSONObject
import java.lang.reflect.Proxy

object AuthManager {

    /**
     * Codes for each provider; signType keeps the one set by the latest sign-in call and stays 0
     * until then, which matches none of them.
     */
    private const val signType_line = 3
    private const val signType_fb = 1
    private const val signType_google = 2
    private var signType = 0
    private var line_channelId = ""

    /**
     * Has no logic of its own: it exists so that a provider can start its flow from an activity
     * and deliver the result to onActivityResult, which forwards it to the callback.
     */
    class TransparentActivity : Activity() {

        companion object {
            /**
             * A static slot, so only one pending sign-in is tracked at a time; a second open
             * before finish replaces the first callback.
             */
            var activityCallBack: ActivityCallBack? = null

            fun open(activity: Activity, back: ActivityCallBack) {
                activityCallBack = back
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(
                    activity,
                    Intent(activity, TransparentActivity::class.java)
                )
            }

            /**
             * Logs the call and passes the intent to BrandSafetyUtils.detectAdClick before
             * starting it; a null intent returns without starting anything.
             */
            @JvmStatic
            fun safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(
                activity: Activity,
                intent: Intent?
            ) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
                if (intent == null) return
                BrandSafetyUtils.detectAdClick(
                    intent,
                    "com.chukong.cocosplay"
                )
                activity.startActivity(intent)
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Sign-in begins as soon as the host activity exists; if the callback has already been
            // cleared, nothing happens.
            activityCallBack?.onCreate(this, savedInstanceState)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            activityCallBack?.onActivityResult(this, requestCode, resultCode, data)
        }

        override fun finish() {
            super.finish()
            // Dropping the static reference after finishing means later results reaching this
            // instance are ignored.
            activityCallBack = null
        }

        override fun dispatchTouchEvent(me: MotionEvent): Boolean {
            // Touches are reported to DetectTouchUtils before normal dispatch continues.
            DetectTouchUtils.activityOnTouch("com.chukong.cocosplay", me)
            return super.dispatchTouchEvent(me)
        }

    }

    /**
     * Builds a JSON string with the keys uid, displayName and photoUrl, for example uid "u1",
     * displayName "A", photoUrl "".
     */
    internal fun getUserInfoJson(uid: String, displayName: String, photoUrl: String, token:String = ""): String {
        return JSONObject().apply {
            put("uid", uid)
            put("displayName", displayName)
            put("photoUrl", photoUrl)
        }.toString()
    }

    /**
     * Each call creates a new callback bound to the given activity.
     */
    private fun getFacebookLoginCallBack(activity: Activity) = FacebookLoginCallBack(activity)

    private fun getLineLoginCallBack(activity: Activity) = LineLoginCallBack(activity)

    private fun getGoogleLoginCallBack(activity: Activity) = GoogleLoginCallBack(activity)

    // Callbacks not overridden here fall through to a no-op proxy
    private val activityCallBack = object : ActivityCallBack by (Proxy.newProxyInstance(
        ActivityCallBack::class.java.classLoader,
        arrayOf(ActivityCallBack::class.java),
        NO_OP_HANDLER
    ) as ActivityCallBack) {

        // Called from TransparentActivity.onCreate, so the activity passed here is the transparent
        // host, not the caller's activity.
        override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
            startLogin(activity)
        }

        override fun onActivityResult(
            activity: Activity,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            handleLoginResult(activity, requestCode, resultCode, data)
        }

        // The checks are independent, but signType holds a single value, so at most one helper
        // starts; an unset type of 0 starts none.
        private fun startLogin(activity: Activity) {
            if (signType == signType_line) LineSignInHelper.signIn(activity, line_channelId)
            if (signType == signType_fb) FacebookSignInHelper.signIn(
                activity,
                getFacebookLoginCallBack(activity)
            )
            if (signType == signType_google) GoogleSignInHelper.signIn(activity)
        }

        // The Line and Google helpers get a result callback here, while the Facebook helper only
        // receives the raw result because its callback was supplied in signIn.
        private fun handleLoginResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
            if (signType == signType_line) LineSignInHelper.onActivityResult(
                activity, requestCode, resultCode, data, getLineLoginCallBack(
                    activity
                )
            )

            if (signType == signType_google) GoogleSignInHelper.onActivityResult(
                activity, requestCode, resultCode, data, getGoogleLoginCallBack(activity)
            )

            if (signType == signType_fb) FacebookSignInHelper.onActivityResult(
                requestCode, resultCode, data
            )

        }
    }

    private var curSignInHelper: ISignInHelper<*>? = null
    private val signHelps = mapOf<LoginType, ISignInHelper<*>>(
        LoginType.FB to TestSignInHelper,
    )

    fun init(activity: Activity) {
        printThis("init")
        // Initializes the Facebook SDK, using the given activity as its context.
        FacebookSdk.sdkInitialize(activity)
    }

    fun lineSignIn(activity: Activity, channelId: String) {
        printThis("lineSignIn")
        // The type and channel are stored before opening the activity, because startLogin reads
        // both when the host is created.
        signType = signType_line
        line_channelId = channelId
        TransparentActivity.open(activity, activityCallBack)
    }

    fun facebookSignIn(activity: Activity) {
        printThis("facebookSignIn")
        signType = signType_fb
        TransparentActivity.open(activity, activityCallBack)
    }

    fun googleSignIn(activity: Activity) {
        printThis("googleSignIn")
        signType = signType_google
        TransparentActivity.open(activity, activityCallBack)
    }

    fun lineSignOut(activity: Activity, channelId: String) {
        // Sign-out needs no host activity, so it calls the helper directly.
        LineSignInHelper.signOut(activity, channelId)
    }

    fun facebookSignOut(activity: Activity) {
        FacebookSignInHelper.signOut()
    }

    fun googleSignOut(activity: Activity) {
        GoogleSignInHelper.signOut(activity)
    }

    private fun signIn(activity: Activity, type: LoginType) {
        curSignInHelper = signHelps[type]
        TransparentActivity.open(activity, activityCallBack)
    }

}
