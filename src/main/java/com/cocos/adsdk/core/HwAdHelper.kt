/*
 * A single object holds the activity, the slot ids and the three ad objects. init must run before
 * loading or showing. Ad parameters are built fresh for each request from the non-personalized
 * flag chosen in init. Each SDK callback is forwarded to the script side by name, with an error
 * code or reward amount as text where there is one. Closing an interstitial or a rewarded ad loads
 * the next one, but nothing in the banner listener reloads the banner.
 */
package com.cocos.adsdk.core

import android.app.Activity
import android.view.View
import com.cocos.adsdk.ext.addBannerView
import com.cocos.adsdk.ext.callCocosUnityMethod
import com.cocos.adsdk.ext.getMetaDataString
import com.cocos.adsdk.ext.goneAndRemove
import com.cocos.adsdk.ext.printThis
import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.BannerAdSize
import com.huawei.hms.ads.HwAds
import com.huawei.hms.ads.InterstitialAd
import com.huawei.hms.ads.NonPersonalizedAd
import com.huawei.hms.ads.banner.BannerView
import com.huawei.hms.ads.reward.Reward
import com.huawei.hms.ads.reward.RewardAd
import com.huawei.hms.ads.reward.RewardAdLoadListener
import com.huawei.hms.ads.reward.RewardAdStatusListener

/**
 * HMS ads. Every event goes to HuaWeiManager's "_gp" receivers through callCocosUnityMethod, named
 * as the callback plus one of the TAG_* suffixes; a closed ad loads the next one.
 */
object HwAdHelper {
    /**
     * Appended to the event name, so onAdClosed becomes onAdClosed_banner_callback_gp.
     */
    private const val TAG_BANNER_CALLBACK = "_banner_callback_gp"
    private const val TAG_INTERSTITIAL_CALLBACK = "_interstitial_callback_gp"
    private const val TAG_REWARDAD_CALLBACK = "_rewardAd_callback_gp"

    // The SDK's test slots, used when isTest is set
    private const val TEST_BANNER_ID = "testw6vs28auh3"
    private const val TEST_INTERSTITIAL_ID = "testb4znbuh3n2"
    private const val TEST_REWARD_ID = "testx9dtjwj8hp"

    /**
     * Set in init. Full-screen ads are shown on this activity, while showBanner uses the activity
     * it is given.
     */
    private lateinit var mActivity: Activity
    /**
     * Read only when the banner view is first built, so a later init does not change the id of an
     * existing banner.
     */
    private var mBannerId = ""
    private var mNonPersonalized = false
    private var bannerView: BannerView? = null
    private var interstitialAd: InterstitialAd? = null
    private var rewardAd: RewardAd? = null

    /**
     * A second call replaces the interstitial and rewarded objects with new, unloaded ones and
     * keeps any existing banner view.
     */
    fun init(activity: Activity, isTest: Boolean, nonPersonalized: Boolean) {
        mActivity = activity
        mNonPersonalized = nonPersonalized
        HwAds.init(activity)
        // In a test build all three slots use the SDK's test ids. Otherwise each id comes from
        // manifest meta-data under its HW_AD_* key.
        mBannerId = if (isTest) TEST_BANNER_ID else activity.getMetaDataString("HW_AD_BANNER_ID")
        // Only created here, never loaded, so loadInterstitialAd has to run before the first show
        // can find an ad.
        interstitialAd = InterstitialAd(activity).apply {
            setAdId(if (isTest) TEST_INTERSTITIAL_ID else activity.getMetaDataString("HW_AD_INTERSTITIAL_ID"))
            setAdListener(interstitialListener)
        }
        // The rewarded ad gets no listener here. loadRewardAd and showRewardAd pass their own
        // listener with each call.
        rewardAd = RewardAd(activity, if (isTest) TEST_REWARD_ID else activity.getMetaDataString("HW_AD_REWARDED_ID"))
    }

    /**
     * When nonPersonalized is true, every request asks for ALLOW_NON_PERSONALIZED; otherwise it
     * asks for ALLOW_PERSONALIZED.
     */
    private fun newAdParam(): AdParam = AdParam.Builder()
        .setNonPersonalizedAd(
            if (mNonPersonalized) NonPersonalizedAd.ALLOW_NON_PERSONALIZED
            else NonPersonalizedAd.ALLOW_PERSONALIZED
        )
        .build()

    fun loadRewardAd() {
        // Before init, rewardAd is null and nothing is loaded or reported.
        rewardAd?.loadAd(newAdParam(), object : RewardAdLoadListener() {
            override fun onRewardedLoaded() {
                callCocosUnityMethod("onRewardedLoaded$TAG_REWARDAD_CALLBACK", "")
            }

            override fun onRewardAdFailedToLoad(errorCode: Int) {
                callCocosUnityMethod("onRewardAdFailedToLoad$TAG_REWARDAD_CALLBACK", "$errorCode")
            }
        })
    }

    fun loadInterstitialAd() {
        interstitialAd?.loadAd(newAdParam())
    }

    /**
     * The banner is placed by addBannerView (position 1 at the top, else at the bottom) and loads a
     * new ad each time it is shown.
     */
    fun showBanner(activity: Activity, position: Int) {
        printThis("showBanner")
        // The view is built once and reused. Later calls only make it visible again, place it and
        // load a fresh ad.
        val banner = bannerView ?: BannerView(activity).apply {
            setAdId(mBannerId)
            setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50)
            setAdListener(bannerListener)
            bannerView = this
        }
        banner.visibility = View.VISIBLE
        activity.addBannerView(position, banner)
        banner.loadAd(newAdParam())
    }

    fun dismissBanner() {
        printThis("dismissBanner")
        bannerView?.goneAndRemove()
    }

    /**
     * When the ad is not loaded, nothing is shown and no event is sent.
     */
    fun showInterstitialAd() {
        // Before init, the script side gets adNotInit with the method's name as the argument.
        val ad = interstitialAd ?: return callCocosUnityMethod("adNotInit", "showInterstitialAd")
        if (ad.isLoaded) {
            ad.show(mActivity)
        }
    }

    /**
     * An ad that is not loaded is still handed to the SDK, which answers with a failure to show.
     */
    fun showRewardAd() {
        val ad = rewardAd ?: return callCocosUnityMethod("adNotInit", "showRewardAd")
        ad.show(mActivity, rewardStatusListener)
    }

    fun isInterstitialAdReady(): Boolean {
        // Compared with true so that a null ad before init reads as false, the same as an unloaded
        // one.
        val ready = interstitialAd?.isLoaded == true
        printThis("isInterstitialAdReady $ready")
        return ready
    }

    fun isRewardAdReady(): Boolean {
        val ready = rewardAd?.isLoaded == true
        printThis("isRewardAdReady $ready")
        return ready
    }

    private val bannerListener = object : AdListener() {
        override fun onAdLoaded() {
            callCocosUnityMethod("onAdLoaded$TAG_BANNER_CALLBACK", "")
        }

        override fun onAdFailed(errorCode: Int) {
            // The SDK's onAdFailed is reported under the name onAdFailedToLoad, with the numeric
            // error code as text.
            callCocosUnityMethod("onAdFailedToLoad$TAG_BANNER_CALLBACK", "$errorCode")
        }

        override fun onAdOpened() {
            callCocosUnityMethod("onAdOpened$TAG_BANNER_CALLBACK", "")
        }

        override fun onAdClicked() {
            callCocosUnityMethod("onAdClicked$TAG_BANNER_CALLBACK", "")
        }

        override fun onAdClosed() {
            callCocosUnityMethod("onAdClosed$TAG_BANNER_CALLBACK", "")
        }
    }

    private val interstitialListener = object : AdListener() {
        override fun onAdLoaded() {
            callCocosUnityMethod("onAdLoaded$TAG_INTERSTITIAL_CALLBACK", "")
        }

        override fun onAdFailed(errorCode: Int) {
            callCocosUnityMethod("onAdFailedToLoad$TAG_INTERSTITIAL_CALLBACK", "$errorCode")
        }

        override fun onAdOpened() {
            callCocosUnityMethod("onAdOpened$TAG_INTERSTITIAL_CALLBACK", "")
        }

        override fun onAdClicked() {
            callCocosUnityMethod("onAdClicked$TAG_INTERSTITIAL_CALLBACK", "")
        }

        override fun onAdLeave() {
            callCocosUnityMethod("onAdLeave$TAG_INTERSTITIAL_CALLBACK", "")
        }

        override fun onAdImpression() {
            callCocosUnityMethod("onAdImpression$TAG_INTERSTITIAL_CALLBACK", "")
        }

        override fun onAdClosed() {
            callCocosUnityMethod("onAdClosed$TAG_INTERSTITIAL_CALLBACK", "")
            // Loads the next interstitial as soon as this one closes, so a later
            // isInterstitialAdReady can turn true without the script side asking for a load.
            loadInterstitialAd()
        }
    }

    private val rewardStatusListener = object : RewardAdStatusListener() {
        override fun onRewardAdOpened() {
            callCocosUnityMethod("onRewardAdOpened$TAG_REWARDAD_CALLBACK", "")
        }

        override fun onRewarded(reward: Reward) {
            // Only the amount is sent, as text: an amount of 10 arrives as "10".
            callCocosUnityMethod("onRewarded$TAG_REWARDAD_CALLBACK", "${reward.amount}")
        }

        override fun onRewardAdClosed() {
            callCocosUnityMethod("onRewardAdClosed$TAG_REWARDAD_CALLBACK", "")
            // As with the interstitial, the next reward ad loads on close, and loadRewardAd
            // reports that load's outcome.
            loadRewardAd()
        }

        override fun onRewardAdFailedToShow(errorCode: Int) {
            callCocosUnityMethod("onRewardAdFailedToShow$TAG_REWARDAD_CALLBACK", "$errorCode")
        }
    }
}
