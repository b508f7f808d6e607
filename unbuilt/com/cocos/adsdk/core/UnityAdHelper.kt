/*
 * Bridges the Unity Ads SDK to the Cocos game layer. Public calls first check that init has stored
 * an activity, then load, show or lay out ads. SDK callbacks become callCocosUnityMethod calls,
 * each named by the event plus a per-format tag. The state they share is the stored activity, the
 * placement ids, the per-placement-load flag and the current banner view, so init and the id
 * fields must be set before the other calls do any work. Interstitials reload after each completed
 * show, and failed interstitial loads go to a shared ErrorRetryer, which a successful load resets.
 */
package com.cocos.adsdk.core

import android.app.Activity
import com.cocos.adsdk.core.retry.ErrorRetryer
import com.cocos.adsdk.ext.NO_OP_HANDLER
import com.cocos.adsdk.ext.callCocosUnityMethod
import com.cocos.adsdk.ext.printThis
import com.cocos.adsdk.ext.runOnUi
import com.cocos.adsdk.ext.setBannerPosition
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.FinishState
import com.unity3d.ads.UnityAds.UnityAdsError
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import java.lang.reflect.Proxy

object UnityAdHelper {
    /**
     * Set only by init, and whether it has been set is the whole test that isInitialized performs.
     */
    lateinit var mActivity: Activity
    /**
     * Volatile so that a write on one thread is seen by the others, such as the null that
     * destroyBanner stores; null means no banner exists, which is what isInitBanner reports.
     */
    @Volatile
    var mAdView: BannerView? = null
    /**
     * When false, loadInterstitialAd returns without asking the SDK for anything, so interstitials
     * are then never explicitly loaded here.
     */
    private var mUsePerPlacementLoad = false
    var mBannerId = ""
    /**
     * Read at every interstitial load, show and readiness call, so reassigning it redirects the
     * next one.
     */
    var mInterstitialId = ""
    var mRewardId = ""
    /**
     * Suffixes appended to callback method names so the Cocos side can tell formats apart, e.g.
     * onBannerLoaded is sent as onBannerLoaded_banner_callback_unity.
     */
    private const val TAG_BANNER_CALLBACK = "_banner_callback_unity"
    private const val TAG_INTERSTITIAL_CALLBACK = "_interstitial_callback_unity"
    private const val TAG_REWARDAD_CALLBACK = "_rewardAd_callback_unity"
    /**
     * One retryer shared by the interstitial load listener; its counter is reset on success and
     * advanced through retryInter on failure.
     */
    private val errorRetryer = ErrorRetryer()

    /**
     * 初始化方法
     */
    fun init(
        activity: Activity,
        unityGameID: String,
        isTest: Boolean = false,
        usePerPlacementLoad: Boolean = false
    ) {
        // The activity is stored before the SDK init task is queued, so isInitialized is already
        // true while SDK initialization is still pending or even if it fails.
        mActivity = activity
        mUsePerPlacementLoad = usePerPlacementLoad
        val initTask = unityInitTask(activity, unityGameID, isTest, usePerPlacementLoad)
        // Initialization itself is deferred: it is handed to runOnUi instead of being run inline.
        runOnUi(initTask)
    }

    fun loadRewardedAd() {}
    /**
     * 加载插屏广告
     */
    fun loadInterstitialAd() {
        if (!isInitialized()) {
            return
        }
        // With per-placement loading off, this call does nothing even when initialized.
        if (mUsePerPlacementLoad) {
            UnityAds.load(mInterstitialId, interLoadListener)
        }
    }

    /**
     * 显示插屏广告
     */
    fun showInterstitialAd() {
        if (!isInitialized()) {
            return
        }
        printThis(this, "showInterstitialAd")
        // When the placement is not ready, the call returns silently and Cocos receives no
        // callback.
        if (UnityAds.isReady(mInterstitialId)) {
            UnityAds.show(mActivity, mInterstitialId, interShowListener)
        }
    }

    /**
     * 是否有缓存
     */
    fun isInterstitialAdReady(): Boolean {
        printThis(this, "isInterstitialAdReady")
        // Unlike the show path, there is no init check here; readiness comes straight from the
        // SDK.
        return UnityAds.isReady(mInterstitialId)
    }

    private fun isInitialized(): Boolean {
        // Checks the lateinit property itself, the only way to read an uninitialized lateinit
        // without it throwing.
        return ::mActivity.isInitialized
    }

    /**
     * 显示激励广告
     */
    fun showRewardedAd() {
        if (!isInitialized()) {
            return
        }
        // Shown only when the SDK reports the reward placement ready; otherwise nothing happens.
        if (UnityAds.isReady(mRewardId)) {
            UnityAds.show(
                mActivity,
                mRewardId
            )
        }
    }

    /**
     * Locks on the UnityAdHelper object, but only while the banner task is queued, not while it
     * later runs.
     */
    @Synchronized
    fun initBannerView() {
        if (!isInitialized()) {
            return
        }
        runOnUi(initBannerViewTask)
    }

    fun showBanner(activity: Activity, position: Int) {
        if (!isInitialized()) {
            return
        }
        printThis(this, "showBanner")
        // The activity passed in, not mActivity, is the one given to the show task.
        runOnUi(bannerShowTask(activity, position))
    }

    fun setBannerPosition(position: Int) {
        // Calls the imported two-argument extension, not this method; it skips the init check and
        // does nothing while no banner exists.
        mAdView?.let { view ->
            setBannerPosition(view, position)
        }
    }

    fun dismissBanner() {
        if (!isInitialized()) {
            return
        }
        printThis(this, "dismissBanner")
        runOnUi(dismissBannerTask)
    }

    fun destroyBanner() {
        // Destroy first, then clear, so isInitBanner turns false and later position calls become
        // no-ops.
        mAdView?.destroy()
        mAdView = null
    }

    fun isInitBanner(): Boolean {
        return mAdView != null
    }

    /**
     * Kotlin delegation: any callback not overridden below is forwarded to a
     * java.lang.reflect.Proxy whose handler is NO_OP_HANDLER, so only the two load events need
     * writing out.
     */
    private val interLoadListener = object : IUnityAdsLoadListener by (Proxy.newProxyInstance(
        IUnityAdsLoadListener::class.java.classLoader,
        arrayOf(IUnityAdsLoadListener::class.java),
        NO_OP_HANDLER
    ) as IUnityAdsLoadListener) {
        override fun onUnityAdsAdLoaded(placementId: String?) {
            // Resets the shared retryer's interstitial counter before Cocos is told, so a later
            // failure starts a fresh retry sequence.
            errorRetryer.resetInterCount()
            callCocosUnityMethod(
                "onUnityAdsAdLoaded$TAG_INTERSTITIAL_CALLBACK",
                "$placementId"
            )
        }

        override fun onUnityAdsFailedToLoad(
            placementId: String?,
            error: UnityAds.UnityAdsLoadError?,
            message: String?
        ) {
            // The retry is queued before Cocos hears of the failure; the argument joins the id and
            // message, so placement video with a null message arrives as "video,null".
            errorRetryer.retryInter(interLoadRetryTask)
            callCocosUnityMethod(
                "onUnityAdsFailedToLoad$TAG_INTERSTITIAL_CALLBACK",
                "$placementId,$message"
            )
        }
    }

    private val interShowListener = object: IUnityAdsShowListener by (Proxy.newProxyInstance(
        IUnityAdsShowListener::class.java.classLoader,
        arrayOf(IUnityAdsShowListener::class.java),
        NO_OP_HANDLER
    ) as IUnityAdsShowListener) {
        override fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?) {
            // Sends the error and message but, unlike the other interstitial callbacks, not the
            // placement id.
            callCocosUnityMethod(
                "onUnityAdsShowFailure$TAG_INTERSTITIAL_CALLBACK",
                "$error,$message"
            )
        }

        override fun onUnityAdsShowComplete(
            placementId: String?,
            state: UnityAds.UnityAdsShowCompletionState?
        ) {
            callCocosUnityMethod(
                "onUnityAdsShowComplete$TAG_INTERSTITIAL_CALLBACK",
                "$placementId"
            )
            // Requesting the next interstitial on completion keeps one cached between shows when
            // per-placement loading is on.
            loadInterstitialAd()
        }
    }

    /**
     * Same proxy delegation pattern, reporting reward load results under the reward tag.
     */
    private val rewardedLoadListener = object : IUnityAdsLoadListener by (Proxy.newProxyInstance(
        IUnityAdsLoadListener::class.java.classLoader,
        arrayOf(IUnityAdsLoadListener::class.java),
        NO_OP_HANDLER
    ) as IUnityAdsLoadListener) {
        override fun onUnityAdsAdLoaded(placementId: String?) {
            callCocosUnityMethod("onUnityAdsAdLoaded$TAG_REWARDAD_CALLBACK", "$placementId")
        }

        override fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?) {
            callCocosUnityMethod("onUnityAdsFailedToLoad$TAG_REWARDAD_CALLBACK", "$placementId,$message")
        }
    }

    /**
     * Same delegation pattern; click, load and left-application events carry an empty argument,
     * and only failures carry data.
     */
    val bannerListener = object : BannerView.IListener by (Proxy.newProxyInstance(
        BannerView.IListener::class.java.classLoader,
        arrayOf(BannerView.IListener::class.java),
        NO_OP_HANDLER
    ) as BannerView.IListener) {
        override fun onBannerLoaded(bannerAdView: BannerView?) {
            callCocosUnityMethod("onBannerLoaded$TAG_BANNER_CALLBACK", "")
        }

        override fun onBannerClick(bannerAdView: BannerView?) {
            callCocosUnityMethod("onBannerClick$TAG_BANNER_CALLBACK", "")
        }

        override fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?) {
            printThis(this, "onBannerFailedToLoad ,${errorInfo!!.errorMessage}")
            // Cocos receives just the numeric error code as a string; the message goes only to
            // printThis.
            callCocosUnityMethod(
                "onBannerFailedToLoad$TAG_BANNER_CALLBACK",
                errorInfo.errorCode.toString()
            )
        }

        override fun onBannerLeftApplication(bannerView: BannerView?) {
            callCocosUnityMethod("onBannerLeftApplication$TAG_BANNER_CALLBACK", "")
        }
    }

    /**
     * Forwards the SDK-wide listener events without any format tag, passing the ad unit id as the
     * argument.
     */
    internal class UnityAdsListener : IUnityAdsListener {
        override fun onUnityAdsReady(adUnitId: String) {
            callCocosUnityMethod("onUnityAdsReady", "$adUnitId")
        }

        override fun onUnityAdsStart(adUnitId: String) {
            callCocosUnityMethod("onUnityAdsStart", "$adUnitId")
        }

        override fun onUnityAdsFinish(adUnitId: String, finishState: FinishState) {
            // The enum name is appended with no separator, e.g. a state named SKIPPED is sent as
            // onUnityAdsFinishSKIPPED.
            callCocosUnityMethod("onUnityAdsFinish" + finishState.name, "$adUnitId")
        }

        override fun onUnityAdsError(error: UnityAdsError, message: String) {
            // Only the message is forwarded; the error type is dropped.
            callCocosUnityMethod("onUnityAdsError", "$message")
        }
    }
}
