/*
 * Wires AppLovin MAX banner, interstitial and rewarded ads into the game, and can put an Amazon
 * bid in front of a load when an Amazon app ID is configured. init stores the activity and
 * registers the Amazon library. It builds the three ad objects only inside the MAX initialization
 * callback, so until then the show and readiness methods take their not-initialized paths. Each
 * MAX listener callback passes one of the event-name constants, plus an ad unit id or error
 * message, to callCocosUnityMethod, and a few also run the optional Kotlin hooks. Interstitial and
 * rewarded ads reload after being hidden, after a display failure and, with a doubling delay,
 * after a load failure; the banner loads once on creation and is then refreshed or paused by
 * showBanner and dismissBanner.
 */
package com.cocos.adsdk.core

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.cocos.adsdk.SDKConfig
import com.cocos.adsdk.ext.callCocosUnityMethod
import com.cocos.adsdk.ext.getMetaDataString
import com.cocos.adsdk.ext.printThis
import com.cocos.adsdk.ext.printVersion
import com.cocos.adsdk.ext.runOnUi
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * A singleton, so every field below is shared by init, the public show methods and the SDK
 * listener callbacks; createBannerAd, createInterstitialAd and createRewardedAd must run before
 * anything touches the ad properties.
 */
object MaxAdHelper {

    /**
     * Event names passed as the first argument to callCocosUnityMethod; each value equals its
     * constant's name, so the receiving side has to match these exact strings.
     */
    const val MaxAdHelper_Banner_onAdClicked = "MaxAdHelper_Banner_onAdClicked"
    const val MaxAdHelper_Banner_onAdCollapsed = "MaxAdHelper_Banner_onAdCollapsed"
    const val MaxAdHelper_Banner_onAdDisplayFailed = "MaxAdHelper_Banner_onAdDisplayFailed"
    const val MaxAdHelper_Banner_onAdDisplayed = "MaxAdHelper_Banner_onAdDisplayed"
    const val MaxAdHelper_Banner_onAdExpanded = "MaxAdHelper_Banner_onAdExpanded"
    const val MaxAdHelper_Banner_onAdHidden = "MaxAdHelper_Banner_onAdHidden"
    const val MaxAdHelper_Banner_onAdLoadFailed = "MaxAdHelper_Banner_onAdLoadFailed"
    const val MaxAdHelper_Banner_onAdLoaded = "MaxAdHelper_Banner_onAdLoaded"
    const val MaxAdHelper_Inter_onAdClicked = "MaxAdHelper_Inter_onAdClicked"
    const val MaxAdHelper_Inter_onAdDisplayFailed = "MaxAdHelper_Inter_onAdDisplayFailed"
    const val MaxAdHelper_Inter_onAdDisplayed = "MaxAdHelper_Inter_onAdDisplayed"
    const val MaxAdHelper_Inter_onAdHidden = "MaxAdHelper_Inter_onAdHidden"
    const val MaxAdHelper_Inter_onAdLoadFailed = "MaxAdHelper_Inter_onAdLoadFailed"
    const val MaxAdHelper_Inter_onAdLoaded = "MaxAdHelper_Inter_onAdLoaded"
    const val MaxAdHelper_Rewarded_onAdClicked = "MaxAdHelper_Rewarded_onAdClicked"
    const val MaxAdHelper_Rewarded_onAdDisplayFailed = "MaxAdHelper_Rewarded_onAdDisplayFailed"
    const val MaxAdHelper_Rewarded_onAdDisplayed = "MaxAdHelper_Rewarded_onAdDisplayed"
    const val MaxAdHelper_Rewarded_onAdHidden = "MaxAdHelper_Rewarded_onAdHidden"
    const val MaxAdHelper_Rewarded_onAdLoadFailed = "MaxAdHelper_Rewarded_onAdLoadFailed"
    const val MaxAdHelper_Rewarded_onAdLoaded = "MaxAdHelper_Rewarded_onAdLoaded"
    const val MaxAdHelper_Rewarded_onRewardedVideoCompleted = "MaxAdHelper_Rewarded_onRewardedVideoCompleted"
    const val MaxAdHelper_Rewarded_onRewardedVideoStarted = "MaxAdHelper_Rewarded_onRewardedVideoStarted"
    const val MaxAdHelper_Rewarded_onUserRewarded = "MaxAdHelper_Rewarded_onUserRewarded"

    /**
     * Nullable rather than lateinit because createBannerAd builds it on its first run, and the
     * banner methods use ?. so they do nothing before then.
     */
    private var adView: MaxAdView? = null
    /**
     * Assigned only in createInterstitialAd, and only when the interstitial ID is not blank; the
     * public methods check isInitialized before reading it, and rewardedAd below follows the same
     * rule.
     */
    private lateinit var interstitialAd: MaxInterstitialAd
    private lateinit var rewardedAd: MaxRewardedAd

    /**
     * Count of consecutive load failures, used as the exponent of the retry delay and reset to 0
     * on each successful load; it is a Double so it feeds pow directly.
     */
    private var interRetryAttempt = 0.0
    private var rewardedAdRetryAttempt = 0.0
    /**
     * Computed once, on first access, which is initAmazon after init has set activity; reading it
     * earlier would hit the uninitialized activity. It decides whether any load goes through an
     * Amazon bid request.
     */
    private val amazonEnable: Boolean by lazy {
        activity.getMetaDataString("AMAZON_APP_ID").isNotBlank()
    }

    private lateinit var activity: Activity
    /**
     * rewardedAction runs in onUserRewarded, rewardedLoadedAction on each rewarded load and
     * onBannerLoadAction on each banner load, each before the matching event is sent.
     */
    var rewardedAction: (() -> Unit)? = null
    var rewardedLoadedAction: (() -> Unit)? = null
    var onBannerLoadAction: (() -> Unit)? = null

    /**
     * Must be called before any other method, since they all read activity. The ad objects exist
     * only after the initializeSdk completion lambda runs, so a showInterstitialAd or
     * showRewardedAd call made earlier gets the adNotInit event.
     */
    fun init(act: Activity) {
        printVersion(SDKConfig.BUILD_DATE, "max", "1.0.1")
        activity = act
        runOnUi {
            // Amazon registration comes before MAX initialization, so the first bid requests,
            // issued from the create functions, run against a registered app ID.
            initAmazon()
            AppLovinSdk.getInstance(act).setMediationProvider("max")
            AppLovinSdk.initializeSdk(act) {
                createBannerAd()
                createInterstitialAd()
                createRewardedAd()
            }
        }
    }

    /**
     * Registers the app ID, names MAX as the mediating network, allows MRAID versions 1.0 to 3.0
     * under a custom policy and turns logging on; it returns at once when no Amazon app ID is set.
     */
    private fun initAmazon() {
        if (!amazonEnable) return
        val appId = activity.getMetaDataString("AMAZON_APP_ID")
        AdRegistration.getInstance(appId, activity)
        val dtbAdNetworkInfo = DTBAdNetworkInfo(DTBAdNetwork.MAX)
        AdRegistration.setAdNetworkInfo(dtbAdNetworkInfo)
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
        AdRegistration.enableLogging(true)
    }

    /**
     * Requests an Amazon bid sized from the MAX format, then loads the MAX banner whether the bid
     * succeeds or fails. Devices that AppLovinSdkUtils.isTablet reports as tablets use the leader
     * slot and LEADER format; other devices use the banner slot and BANNER format. Because the
     * DTBAdSize is built from adFormat.size, the slot dimensions always match the MAX format.
     */
    private fun amazonBannerLoad() {
        val slotId: String
        val adFormat: MaxAdFormat
        if (AppLovinSdkUtils.isTablet(activity)) {
            slotId = activity.getMetaDataString("AMAZON_LEADER_SLOT_ID")
            adFormat = MaxAdFormat.LEADER
        } else {
            slotId = activity.getMetaDataString("AMAZON_BANNER_SLOT_ID")
            adFormat = MaxAdFormat.BANNER
        }

        val slotSize = adFormat.size
        val apsAdSize =
            DTBAdSize(slotSize.width, slotSize.height, slotId)

        DTBAdRequest().apply {
            setSizes(apsAdSize)
            // The Amazon bid result is handed to MAX before the banner is loaded
            loadAd(object : DTBAdCallback {
                override fun onFailure(adError: AdError) {
                    // The error or response is stored on the view as a local extra parameter
                    // before loadAd, so it is already set when that load starts.
                    adView?.setLocalExtraParameter("amazon_ad_error", adError)
                    adView?.loadAd()
                }

                override fun onSuccess(adResponse: DTBAdResponse) {
                    adView?.setLocalExtraParameter("amazon_ad_response", adResponse)
                    adView?.loadAd()
                }

            })
        }
    }

    //rewarded
    private var isFirstRewardedLoad = true

    /**
     * Returns without assigning rewardedAd when the ID is blank, which keeps the rewarded public
     * methods on their not-initialized paths. Both listeners are attached before the first
     * loadRewardedAd, so no callback from that load is missed.
     */
    private fun createRewardedAd() {
        val rewardedId = activity.getMetaDataString("MAX_AD_REWARDED_ID")
        if (rewardedId.isBlank()) return
        rewardedAd = MaxRewardedAd.getInstance(rewardedId, activity).apply {
            setRevenueListener(newMaxAdRevenueListener())
            setListener(object : MaxRewardedAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    // The reset means the next streak of failures starts again from a 2 second
                    // delay.
                    rewardedAdRetryAttempt = 0.0
                    rewardedLoadedAction?.invoke()
                    callCocosUnityMethod(MaxAdHelper_Rewarded_onAdLoaded, ad.adUnitId)
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    callCocosUnityMethod(MaxAdHelper_Rewarded_onAdDisplayed, ad.adUnitId)
                }

                override fun onAdHidden(ad: MaxAd) {
                    callCocosUnityMethod(MaxAdHelper_Rewarded_onAdHidden, ad.adUnitId)
                    // Loading again after the ad is hidden keeps one ad ready for the next
                    // showRewardedAd; isRewardedAdReady returns false until that load succeeds.
                    loadRewardedAd()
                }

                override fun onAdClicked(ad: MaxAd) {
                    callCocosUnityMethod(MaxAdHelper_Rewarded_onAdClicked, ad.adUnitId)
                }

                // The delay is 2^attempt seconds: 2 s after the first failure, 4 s after the
                // second, 8 s after the third, and so on until a load succeeds.
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    callCocosUnityMethod(MaxAdHelper_Rewarded_onAdLoadFailed, error.message)
                    // Retry with an exponentially growing delay
                    rewardedAdRetryAttempt++
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(2.0.pow(rewardedAdRetryAttempt).toLong())
                    // Posted to the main looper, so the retry runs on the UI thread.
                    Handler(Looper.getMainLooper()).postDelayed({ loadRewardedAd() }, delayMillis)
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    callCocosUnityMethod(MaxAdHelper_Rewarded_onAdDisplayFailed, error.message)
                    // A fresh load starts at once here, without the backoff used for load
                    // failures.
                    loadRewardedAd()
                }

                override fun onRewardedVideoStarted(ad: MaxAd) {
                    callCocosUnityMethod(MaxAdHelper_Rewarded_onRewardedVideoStarted, ad.adUnitId)
                }

                override fun onRewardedVideoCompleted(ad: MaxAd) {
                    callCocosUnityMethod(MaxAdHelper_Rewarded_onRewardedVideoCompleted, ad.adUnitId)
                }

                override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                    // The reward hook runs before the event is sent.
                    rewardedAction?.invoke()
                    callCocosUnityMethod(MaxAdHelper_Rewarded_onUserRewarded, ad.adUnitId)
                }
            })
        }
        loadRewardedAd()
    }

    /**
     * Without Amazon, every call is a plain MAX load. With Amazon, only the first call, made from
     * createRewardedAd, waits for a 320x480 video bid from the AMAZON_VIDEO_REWARDED_SLOT_ID slot.
     * Later calls, after a hide, a display failure or a load failure, go straight to MAX.
     */
    private fun loadRewardedAd() {
        if (!amazonEnable) {
            rewardedAd.loadAd()
            return
        }
        // Only the first load goes through an Amazon bid request
        if (isFirstRewardedLoad) {
            // The flag is cleared before the asynchronous request is sent, so no later call can
            // issue a second bid.
            isFirstRewardedLoad = false
            DTBAdRequest().apply {
                val slotId = activity.getMetaDataString("AMAZON_VIDEO_REWARDED_SLOT_ID")
                setSizes(DTBAdSize.DTBVideo(320, 480, slotId))
                loadAd(object : DTBAdCallback {
                    override fun onFailure(adError: AdError) {
                        // Both outcomes still load the ad; the bid only adds an extra parameter to
                        // that one load.
                        rewardedAd.setLocalExtraParameter("amazon_ad_error", adError)
                        rewardedAd.loadAd()
                    }

                    override fun onSuccess(adResponse: DTBAdResponse) {
                        rewardedAd.setLocalExtraParameter("amazon_ad_response", adResponse)
                        rewardedAd.loadAd()
                    }
                })
            }
        } else {
            rewardedAd.loadAd()
        }
    }

    //interstitial
    private var isFirstLoad = true
    /**
     * Follows the same flow as createRewardedAd: interstitialAd stays uninitialized when the ID is
     * blank; otherwise a new MaxInterstitialAd gets both listeners and its first load.
     */
    private fun createInterstitialAd() {
        val interId = activity.getMetaDataString("MAX_AD_INTERSTITIAL_ID")
        if (interId.isBlank()) return
        printThis("MAX_AD_INTERSTITIAL_ID = $interId")
        interstitialAd = MaxInterstitialAd(interId, activity).apply {
            setRevenueListener(newMaxAdRevenueListener())
            setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    // The reset puts the next failure streak back to a 2 second first delay.
                    interRetryAttempt = 0.0
                    callCocosUnityMethod(MaxAdHelper_Inter_onAdLoaded, ad.adUnitId)
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    callCocosUnityMethod(MaxAdHelper_Inter_onAdDisplayed, ad.adUnitId)
                }

                override fun onAdHidden(ad: MaxAd) {
                    callCocosUnityMethod(MaxAdHelper_Inter_onAdHidden, ad.adUnitId)
                    // Reloading here keeps an interstitial ready for the next showInterstitialAd.
                    loadInterstitialAd()
                }

                override fun onAdClicked(ad: MaxAd) {
                    callCocosUnityMethod(MaxAdHelper_Inter_onAdClicked, ad.adUnitId)
                }

                // This uses the same 2^attempt-second backoff as the rewarded ad, with its own
                // counter, so the two formats back off independently.
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    callCocosUnityMethod(MaxAdHelper_Inter_onAdLoadFailed, error.message)
                    // Retry with an exponentially growing delay
                    interRetryAttempt++
                    val delayMillis =
                        TimeUnit.SECONDS.toMillis(2.0.pow(interRetryAttempt).toLong())
                    Handler(Looper.getMainLooper()).postDelayed({ loadInterstitialAd() }, delayMillis)
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    callCocosUnityMethod(MaxAdHelper_Inter_onAdDisplayFailed, error.message)
                    loadInterstitialAd()
                }
            })
        }
        loadInterstitialAd()
    }

    /**
     * Mirrors loadRewardedAd, using the interstitial slot and the isFirstLoad flag: one Amazon
     * interstitial bid on the first load, and plain MAX loads after that or when Amazon is off.
     */
    private fun loadInterstitialAd() {
        if (!amazonEnable) {
            interstitialAd.loadAd()
            return
        }

        // Only the first load goes through an Amazon bid request
        if (isFirstLoad) {
            isFirstLoad = false
            val request = DTBAdRequest()
            val slotId = activity.getMetaDataString("AMAZON_INTER_SLOT_ID")
            request.setSizes(DTBAdSize.DTBInterstitialAdSize(slotId))
            request.loadAd(object : DTBAdCallback {
                override fun onFailure(adError: AdError) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_error", adError)
                    interstitialAd.loadAd()
                }

                override fun onSuccess(adResponse: DTBAdResponse) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_response", adResponse)
                    interstitialAd.loadAd()
                }
            })
        } else {
            interstitialAd.loadAd()
        }
    }

    //banner
    private fun createBannerAd() {
        // The view is built, sized and attached only once; any later call skips straight to the
        // load at the end. It starts GONE, so nothing appears until showBanner.
        if (adView == null) {
            adView = MaxAdView(activity.getMetaDataString("MAX_AD_BANNER_ID"), activity).apply {
                gravity = Gravity.CENTER
                setRevenueListener(newMaxAdRevenueListener())
                setHorizontalGravity(Gravity.CENTER)
                setListener(object : MaxAdViewAdListener {
                    override fun onAdLoaded(ad: MaxAd) {
                        onBannerLoadAction?.invoke()
                        callCocosUnityMethod(MaxAdHelper_Banner_onAdLoaded, ad.adUnitId)
                    }

                    override fun onAdDisplayed(ad: MaxAd) {
                        callCocosUnityMethod(MaxAdHelper_Banner_onAdDisplayed, ad.adUnitId)
                    }

                    override fun onAdHidden(ad: MaxAd) {
                        callCocosUnityMethod(MaxAdHelper_Banner_onAdHidden, ad.adUnitId)
                    }

                    override fun onAdClicked(ad: MaxAd) {
                        callCocosUnityMethod(MaxAdHelper_Banner_onAdClicked, ad.adUnitId)
                    }

                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                        callCocosUnityMethod(MaxAdHelper_Banner_onAdLoadFailed, error.message)
                    }

                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                        callCocosUnityMethod(MaxAdHelper_Banner_onAdDisplayFailed, error.message)
                    }

                    override fun onAdExpanded(ad: MaxAd) {
                        callCocosUnityMethod(MaxAdHelper_Banner_onAdExpanded, ad.adUnitId)
                    }

                    override fun onAdCollapsed(ad: MaxAd) {
                        callCocosUnityMethod(MaxAdHelper_Banner_onAdCollapsed, ad.adUnitId)
                    }
                })
            }

            var width = ViewGroup.LayoutParams.MATCH_PARENT
            // Reads the MAX_AD_ADAPTIVE_BANNER boolean from the application meta-data. getBoolean
            // returns false when the key is absent, and an exception, such as one from a null
            // metaData bundle, leaves isAdaptive null; both cases take the fixed-size branch.
            val isAdaptive = try {
                activity.packageManager.getApplicationInfo(
                    activity.packageName,
                    PackageManager.GET_META_DATA
                )
                    .metaData.getBoolean("MAX_AD_ADAPTIVE_BANNER")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // The adaptive branch keeps full width, takes MAX's adaptive height in dp, converts it
            // to px and sets the adaptive_banner extra. The fixed branch uses 728x90 dp on LARGE
            // or bigger screens and 320x50 dp otherwise; at density 2.0, a phone banner is 640x100
            // px.
            val heightPx = if (isAdaptive == true) {
                val heightDp = MaxAdFormat.BANNER.getAdaptiveSize(activity).height
                adView?.setExtraParameter("adaptive_banner", "true")
                AppLovinSdkUtils.dpToPx(activity, heightDp)
            } else {
                width = AppLovinSdkUtils.dpToPx(
                    activity,
                    if (isTabletDevice(activity)) 728
                    else 320
                )
                AppLovinSdkUtils.dpToPx(activity, if (isTabletDevice(activity)) 90 else 50)
            }
            // FrameLayout params are used because the position overload of showBanner later casts
            // to FrameLayout.LayoutParams to set gravity.
            adView?.layoutParams = FrameLayout.LayoutParams(width, heightPx)
            val group = activity.findViewById<ViewGroup>(android.R.id.content)
            adView?.visibility = View.GONE
            group.addView(adView)
        }
        // This runs on every call: with Amazon enabled the load waits for a banner bid, otherwise
        // the MAX banner loads directly.
        if (amazonEnable) amazonBannerLoad() else adView?.loadAd()
    }

    /**
     * Position 0 pins the banner to the top centre, and any other value pins it to the bottom
     * centre. If the params are no longer FrameLayout params, the as? cast skips the gravity
     * change; this can happen after the other overload moves the view into a different parent.
     * Either way, the view is made visible and auto-refresh restarts.
     */
    fun showBanner(activity: Activity, position: Int) {
        printThis("showBanner")
        runOnUi {
            adView?.let {
                (it.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
                    params.gravity = if (position == 0) Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    else Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    it.layoutParams = params
                }
                it.visibility = View.VISIBLE
                it.startAutoRefresh()
            }
        }
    }

    /**
     * Moves the banner into vp and makes it visible. Unlike the other overload, it neither posts
     * to the UI thread nor calls startAutoRefresh, so it has to be called on the main thread.
     */
    fun showBanner(activity: Activity, vp: ViewGroup) {
        adView?.let {
            it.visibility = View.VISIBLE
            // A view can have only one parent and addView throws while the view is still attached,
            // so it is removed first.
            it.parent?.let { p ->
                (p as ViewGroup).removeView(it)
            }
            vp.addView(it)
        }
    }

    /**
     * Converts dp to px with the stored activity; for example, 320x50 dp at density 3.0 becomes
     * 960x150 px. The new size replaces the one chosen in createBannerAd.
     */
    fun setBannerSize(widthDp: Int, heightDp: Int) {
        runOnUi {
            adView?.let {
                val params = it.layoutParams
                params.width = AppLovinSdkUtils.dpToPx(activity, widthDp)
                params.height = AppLovinSdkUtils.dpToPx(activity, heightDp)
                it.layoutParams = params
            }
        }
    }

    /**
     * Hides the view and stops auto-refresh; the position overload of showBanner reverses both
     * steps.
     */
    fun dismissBanner() {
        printThis("dismissBanner")
        runOnUi {
            adView?.visibility = View.GONE
            adView?.stopAutoRefresh()
        }
    }

    /**
     * Sends adNotInit when the interstitial was never created, either because init has not
     * finished or because the ID was blank. When the ad exists but is not ready, nothing is shown
     * and no event is sent.
     */
    fun showInterstitialAd() {
        if (!::interstitialAd.isInitialized) {
            callCocosUnityMethod("adNotInit", "showInterstitialAd")
            return
        }
        runOnUi {
            if (interstitialAd.isReady) {
                interstitialAd.showAd()
            }
        }
    }

    /**
     * Returns false both before creation and while a load is pending, so a caller cannot tell
     * these two states apart.
     */
    fun isInterstitialAdReady(): Boolean {
        if (!::interstitialAd.isInitialized) return false
        return interstitialAd.isReady
    }

    /**
     * Behaves like showInterstitialAd: adNotInit when rewardedAd was never created, and silently
     * nothing when it is not ready.
     */
    fun showRewardedAd() {
        if (!::rewardedAd.isInitialized) {
            callCocosUnityMethod("adNotInit", "showRewardedAd")
            return
        }
        runOnUi {
            if (rewardedAd.isReady) {
                rewardedAd.showAd()
            }
        }
    }

    fun isRewardedAdReady(): Boolean {
        if (!::rewardedAd.isInitialized) return false
        return rewardedAd.isReady
    }

    /**
     * Switches test mode and logging together, so passing false also turns off the logging that
     * initAmazon enabled.
     */
    fun amazonTestMode(enable: Boolean) {
        AdRegistration.enableTesting(enable)
        AdRegistration.enableLogging(enable)
    }

    /**
     * Counts the LARGE and XLARGE screen-size classes as tablets by comparing the masked size
     * bits. This check picks the fixed banner size, while AppLovinSdkUtils.isTablet picks the
     * Amazon banner slot.
     */
    private fun isTabletDevice(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Each ad object gets its own listener, which only logs the network name and revenue of each
     * paid impression.
     */
    private fun newMaxAdRevenueListener(): MaxAdRevenueListener {
        return MaxAdRevenueListener { ad ->
            printThis("onAdRevenuePaid ${ad.networkName} ${ad.revenue}")
        }
    }

}
