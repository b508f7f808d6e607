/*
 * Bridges the Cocos2d-x JavaScript game and native Android services by forwarding analytics
 * events, reading remote-config values, and posting ad, sign-in and in-app-purchase requests to
 * the Android main thread. The request methods store the caller's Activity in a shared static
 * field, then post a Runnable to a shared main-looper Handler, so the SDK call runs later on the
 * UI thread instead of on the caller's thread. The many callback methods mostly record an
 * analytics event through HW_LogEvent. Those the game must react to queue a JavaScript string on
 * the GL thread with Cocos2dxJavascriptJavaBridge.evalString. Shared static state includes
 * banLoad, which lets the first banner-loaded callback of any kind notify the script once, and
 * AppActivity.interShowing, which several interstitial-end callbacks clear.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cocos.adsdk.auth.hw.HwAuthManager;
import com.cocos.adsdk.core.HwAdHelper;
import com.cocos.adsdk.inapp_purchase.hw.HwIapManager;
import com.cocos.adsdk.java.HwAgconnectHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Most entry points are static, but HW_InitHiAnalytics, InitHuiwei, LoadRewardAd,
 * LoadInterstitialAd and the lifecycle hooks need an instance, normally the one from getInstance.
 */
public class HuaWeiManager {


    /**
     * Bound to the main looper when the class loads, so every Runnable posted through it runs on
     * the UI thread in posting order. For example, the init Runnable queued by InitHuiwei runs
     * before a showRewardAd Runnable posted after it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last Activity passed to InitHuiwei or to any sign-in or purchase request except
     * HuaweiVerifyingSignature. Only ShowBanner reads it, and it stays null until one of those
     * methods has run.
     */
    private static Activity mActivity;
    private static HuaWeiManager mInstance;
    /**
     * Lazy singleton: the first call creates the instance and every later call returns that same
     * object.
     */
    public static HuaWeiManager getInstance() {
        if(mInstance == null){
            mInstance = new HuaWeiManager();
        }
        return mInstance;
    }
    public HuaWeiManager() {
    }

    /**
     * The lifecycle hooks have empty bodies, so calling them has no effect.
     */
    public void onDestroy(){

    }

    public void onPause(){
    }

    public void onResume(){
    }
    /**
     * Prints the key, then records it as an analytics event through AppActivity. Every ad callback
     * below funnels through here, so the strings they pass are the event names that appear in
     * analytics.
     */
    public static void HW_LogEvent(String strKey) {
        AppActivity.onPrint("===HuaWeiManager.HW_LogEvent==="+strKey);
        AppActivity.analyticsLogEvent(strKey);
    }
    /**
     * The three remote-config getters return the helper's value directly and synchronously on the
     * caller's thread, unlike the ad calls, which are posted to the main thread.
     */
    public static String HW_RemoteStringValue(String strKey) {
        AppActivity.onPrint("===HuaWeiManager.HW_RemoteStringValue==="+strKey);
        return HwAgconnectHelper.getRemoteStringValue(strKey);
    }
    public static Double HW_RemoteDoubleValue(String strKey) {
        AppActivity.onPrint("===HuaWeiManager.HW_RemoteDoubleValue==="+strKey);
        return HwAgconnectHelper.getRemoteDoubleValue(strKey);
    }
    public static Long HW_RemoteLongValue(String strKey) {
        AppActivity.onPrint("===HuaWeiManager.HW_RemoteLongValue==="+strKey);
        return HwAgconnectHelper.getRemoteLongValue(strKey);
    }

    /**
     * Runs the analytics initialisation at once on the caller's thread; nothing is posted to the
     * Handler.
     */
    public void HW_InitHiAnalytics(Activity context) {
        AppActivity.onPrint("===HuaWeiManager.HW_InitHiAnalytics===");
       HwAgconnectHelper.initHiAnalytics(context);
    }
    /**
     * Stores the Activity, then posts a single Runnable that initialises the ad helper and starts
     * both loads. Inside that Runnable, LoadRewardAd runs immediately, while LoadInterstitialAd
     * posts yet another Runnable, so the interstitial load runs in a later main-thread message.
     */
    public void InitHuiwei(final Activity context){
        AppActivity.onPrint("===HuaWeiManager.InitHuiwei===");
        mActivity = context;
        // Handler.post reports failure by returning false, which is not checked, and any exception
        // is caught and ignored, so the caller never sees an error. The same pattern repeats in
        // the ad methods below.
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HwAdHelper.INSTANCE.init(context, false, false);
                    LoadRewardAd();
                    LoadInterstitialAd();
                }
            });
        } catch (Exception e) { }
    }
    // 加载激励广告
    public void LoadRewardAd(){
        // Unlike the other ad calls, this one is not posted; it runs on whatever thread calls it,
        // which is the main thread when InitHuiwei triggers it.
        AppActivity.onPrint("===HuaWeiManager.LoadRewardAd===");
        // 加载激励广告
        HwAdHelper.INSTANCE.loadRewardAd();
    }

    /**
     * Returns nothing. The reward outcome reaches the script through the rewardListener callbacks
     * further down.
     */
    public static void showRewardAd(){
        AppActivity.onPrint("===HuaWeiManager.showRewardedVideo===");
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HwAdHelper.INSTANCE.showRewardAd();
                }
            });
        } catch (Exception e) { }
    }
    /**
     * Starts false. The first banner-loaded callback from any of the five sources sets it to true
     * and notifies the script. Nothing in this class sets it back, so window.bannerLoadSuccess is
     * sent at most once while the process lives.
     */
    private static Boolean banLoad = false;
    /**
     * Only type 1 posts a show request; any other value just prints. For example, ShowBanner(0)
     * logs "...ShowBanner===0" and shows nothing. mActivity is read when the Runnable runs, not
     * when it is posted.
     */
    public static  void ShowBanner(final int type){
        AppActivity.onPrint("===HuaWeiManager.ShowBanner==="+type);
        if(type==1){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HwAdHelper.INSTANCE.showBanner(mActivity,type);
                }
            });
        } catch (Exception e) { }
        }
    }
    /**
     * Posts the dismissal without touching banLoad, so a banner that loads again later does not
     * notify the script a second time.
     */
    public static  void HideBanner(){
        AppActivity.onPrint("===HuaWeiManager.HideBanner===");
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HwAdHelper.INSTANCE.dismissBanner();
                }
            });
        } catch (Exception e) { }
    }

    /**
     * When called from InitHuiwei's Runnable, this post is queued behind the message that is
     * already running.
     */
    public void LoadInterstitialAd(){
        AppActivity.onPrint("===HuaWeiManager.LoadInterstitialAd===");
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HwAdHelper.INSTANCE.loadInterstitialAd();
                }
            });
        } catch (Exception e) { }
    }
    /**
     * Does not set AppActivity.interShowing; the interstitial callbacks below only clear it.
     */
    public static void ShowInterstitial(){
        AppActivity.onPrint("===HuaWeiManager.ShowInterstitial===");
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HwAdHelper.INSTANCE.showInterstitialAd();
                }
            });
        } catch (Exception e) { }
    }
    /**
     * Posts the readiness query to the main thread and returns at once, before the query has run.
     */
    public static void isInterstitialAdReady(){
        AppActivity.onPrint("===HuaWeiManager.isInterstitialAdReady===");
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HwAdHelper.INSTANCE.isInterstitialAdReady();
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Same as isInterstitialAdReady, but for the rewarded ad.
     */
    public static void isRewardAdReady(){
        AppActivity.onPrint("===HuaWeiManager.isRewardAdReady===");
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HwAdHelper.INSTANCE.isRewardAdReady();
                }
            });
        } catch (Exception e) { }
    }

    public static void showTestCountDialog() {
    }


    /**
     * The init-completed and load callbacks ignore their argument and record a fixed event name.
     */
    public static void yandex_init_completed(String str) {
        HuaWeiManager.HW_LogEvent("yandex_init_completed");
    }
    public static void admob_init_completed(String str){
        HuaWeiManager.HW_LogEvent("admob_init_completed");
    }
    public static void admob_ban_load(String str){
        HuaWeiManager.HW_LogEvent("admob_ban_load");
    }
    public static void admob_int_load(String str){
        HuaWeiManager.HW_LogEvent("admob_int_load");
    }
    public static void yandex_ban_load(String str){
        HuaWeiManager.HW_LogEvent("yandex_ban_load");
    }
    public static void yandex_int_load(String str){
        HuaWeiManager.HW_LogEvent("yandex_int_load");
    }

    /**
     * Events arrive from the ad SDK on its own thread, so the script call is queued with
     * runOnGLThread, where the JavaScript engine runs. Trace: the first call sees banLoad false,
     * sets it true and queues bannerLoadSuccess; a second call from this or any other
     * banner-loaded callback only logs.
     */
    public static void onAdLoaded_banner_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onAdLoaded_ban_Yandex");
        if (!banLoad){
            // Because the guard has just seen false, flipping the value always yields true here.
            banLoad = !banLoad;
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.bannerLoadSuccess();");
                }
            });
        }
    }
    /**
     * Failure events append the argument to the event name. For example, an argument of "3"
     * records "FailedToload_ban_Yandex3", so each distinct argument becomes a separate event key.
     */
    public static void onAdFailedToLoad_banner_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("FailedToload_ban_Yandex"+str);
    }
    public static void onAdClicked_banner_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onAdClicked_ban_Yandex");
    }
    public static void onLeftApplication_banner_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onLeftApp_ban_Yandex");
    }
    public static void onReturnedToApplication_banner_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onReturnedToApp_ban_Yandex");
    }
    public static void onImpression_banner_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onImpression_ban_Yandex");
    }

    /**
     * The interstitial callbacks in this group only log, except
     * onReturnedToApplication_inter_YandexAdHelper, which also clears interShowing.
     */
    public static void onAdLoaded_inter_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onAdLoaded_int_Yandex");
    }
    public static void onAdFailedToLoad_inter_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("FailedToLoad_int_Yandex"+str);
    }
    public static void onAdShown_inter_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onAdShown_int_Yandex");
    }
    public static void onAdClicked_inter_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onAdClicked_int_Yandex");
    }
    public static void onReturnedToApplication_inter_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onReturnedToApp_int_Yandex");
        // This clears the flag without calling window.closeLoading, unlike the
        // *_interstitial_callback_gp end callbacks.
        AppActivity.interShowing = false;
    }
    public static void onLeftApplication_inter_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onLeftApp_int_Yandex");
    }
    public static void onImpression_inter_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onImpression_inter_Yandex");
    }
    public static void onAdDismissed_inter_YandexAdHelper(String str){
        HuaWeiManager.HW_LogEvent("onAdDismissed_inter_Yandex");
    }

    /**
     * The MaxAdHelper banner callbacks only log, except onAdLoaded, which shares the once-only
     * notification through banLoad.
     */
    public static void MaxAdHelper_Banner_onAdClicked(String str){
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Banner_onAdClicked");
    }
    public static void MaxAdHelper_Banner_onAdDisplayed(String str){
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Banner_onAdDisplayed");
    }
    public static void MaxAdHelper_Banner_onAdDisplayFailed(String str){
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Banner_onAdDisplayFailed");
    }
    public static void MaxAdHelper_Banner_onAdHidden(String str){
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Banner_onAdHidden");
    }
    public static void MaxAdHelper_Banner_onAdLoaded(String str){
        // Same once-only path as onAdLoaded_banner_YandexAdHelper; whichever banner source reports
        // first wins.
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Banner_onAdLoaded");
        if (!banLoad){
            banLoad = !banLoad;
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.bannerLoadSuccess();");
                }
            });
        }
    }
    public static void MaxAdHelper_Banner_onAdLoadFailed(String str){
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Banner_onAdLoadFailed");
    }
    public static void MaxAdHelper_Inter_onAdClicked(String str){
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Inter_onAdClicked");
    }
    public static void MaxAdHelper_Inter_onAdDisplayed(String str){
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Inter_onAdDisplayed");
    }
    public static void MaxAdHelper_Inter_onAdDisplayFailed(String str){
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Inter_onAdDisplayFailed");
        // Both display failure and hiding clear interShowing, but this group never asks the script
        // to close its loading view.
        AppActivity.interShowing = false;
    }
    public static void MaxAdHelper_Inter_onAdHidden(String str){
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Inter_onAdHidden");
        AppActivity.interShowing = false;
    }
    public static void MaxAdHelper_Inter_onAdLoaded(String str){
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Inter_onAdLoaded");
    }
    public static void MaxAdHelper_Inter_onAdLoadFailed(String str){
        HuaWeiManager.HW_LogEvent("MaxAdHelper_Inter_onAdLoadFailed");
    }

    /**
     * The open-ad callbacks only record events and change no state.
     */
    public static void AdMobOpenManager_onAdLoaded(String str){
        HuaWeiManager.HW_LogEvent("AdMobOpenManager_onAdLoaded");
    }
    public static void AdMobOpenManager_onAdFailedToLoad(String str){
        HuaWeiManager.HW_LogEvent("AdMobOpenManager_onAdFailedToLoad");
    }
    public static void AdMobOpenManager_onAdDismissed(String str){
        HuaWeiManager.HW_LogEvent("AdMobOpenManager_onAdDismissed");
    }
    public static void AdMobOpenManager_onAdShowed(String str){
        HuaWeiManager.HW_LogEvent("AdMobOpenManager_onAdShowed");
    }
    public static void AdMobOpenManager_onAdFailedToShow(String str){
        HuaWeiManager.HW_LogEvent("AdMobOpenManager_onAdFailedToShow");
    }

    /**
     * Third banner source that feeds the shared once-only notification.
     */
    public static void onAdLoaded_banner_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdLoaded_banner_callback_gp");
        if (!banLoad){
            banLoad = !banLoad;
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.bannerLoadSuccess();");
                }
            });
        }
    }
    /**
     * The argument is appended to the event name here as well, giving one event key per distinct
     * argument.
     */
    public static void onAdFailedToLoad_banner_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdFailedToLoad_banner_callback_gp"+str);
    }
    public static void onAdOpened_banner_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdOpened_banner_callback_gp");
    }
    public static void onAdClicked_banner_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdClicked_banner_callback_gp");
    }
    public static void onAdClosed_banner_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdClosed_banner_callback_gp");
    }

    /**
     * Fourth banner source sharing banLoad. The event name is shortened to "onBannerLoaded_unity"
     * rather than the full method name.
     */
    public static void onBannerLoaded_banner_callback_unity(String str){
        HuaWeiManager.HW_LogEvent("onBannerLoaded_unity");
        if (!banLoad){
            banLoad = !banLoad;
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.bannerLoadSuccess();");
                }
            });
        }
    }
    public static void onBannerFailedToLoad_banner_callback_unity(String str){
        HuaWeiManager.HW_LogEvent("onBannerFailedToLoad_unity"+str);
    }

    public static void onBannerLeftApplication_banner_callback_unity(String str){
        HuaWeiManager.HW_LogEvent("onBannerLeftApplication_unity");
    }

    public static void onBannerClick_banner_callback_unity(String str){
        HuaWeiManager.HW_LogEvent("onBannerClick_unity");
    }

    /**
     * Fifth banner source sharing banLoad.
     */
    public static void onBannerLoaded_banner_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onBannerLoaded_banner_callback_mopub");
        if (!banLoad){
            banLoad = !banLoad;
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.bannerLoadSuccess();");
                }
            });
        }
    }
    public static void onBannerFailed_banner_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onBannerFailed_callback_mopub"+str);
    }
    public static void onBannerExpanded_banner_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onBannerExpanded_banner_callback_mopub");
    }
    public static void onBannerClicked_banner_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onBannerClicked_banner_callback_mopub");
    }
    public static void onBannerCollapsed_banner_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onBannerCollapsed_banner_callback_mopub");
    }

    /**
     * Failure to show and closing (onAdClosed_interstitial_callback_gp) take the same exit path:
     * clear interShowing, then queue window.closeLoading on the GL thread. Either way the ad ends,
     * the script drops its loading view.
     */
    public static void onAdFailedShowFullScreenContent_interstitial_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdFailedShow_interstitial_callback_gp"+str);
        AppActivity.interShowing = false;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.closeLoading()");
            }
        });
    }
    /**
     * Load, open, click, leave and impression events for this interstitial source only log.
     */
    public static void onAdLoaded_interstitial_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdLoaded_interstitial_callback_gp");
    }
    public static void onAdFailedToLoad_interstitial_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdFailedToLoad_interstitial_callback_gp"+str);
    }
    public static void onAdOpened_interstitial_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdOpened_interstitial_callback_gp");
    }
    public static void onAdClicked_interstitial_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdClicked_interstitial_callback_gp");
    }
    /**
     * Normal close: same reset and closeLoading as the show-failure path above.
     */
    public static void onAdClosed_interstitial_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdClosed_interstitial_callback_gp");
        AppActivity.interShowing = false;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.closeLoading()");
            }
        });
    }
    public static void onAdLeave_interstitial_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdLeave_interstitial_callback_gp");
    }
    public static void onAdImpression_interstitial_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onAdImpression_interstitial_callback_gp");
    }

    /**
     * The Unity interstitial callbacks only log, except ShowComplete and ShowFailure, which also
     * reset state and close loading.
     */
    public static void onUnityAdsAdLoaded_interstitial_callback_unity(String str){
        HuaWeiManager.HW_LogEvent("onUnityAdsAdLoaded_interstitial");
    }
    /**
     * The argument goes in the middle of the event name. For example, "video" records
     * "onUnityAdsReady_video_interstitial".
     */
    public static void onUnityAdsReady(String str){
        HuaWeiManager.HW_LogEvent("onUnityAdsReady_"+str+"_interstitial");
    }
    public static void onUnityAdsStart(String str){
        HuaWeiManager.HW_LogEvent("onUnityAdsStart_interstitial");
    }
    public static void onUnityAdsError(String str){
        HuaWeiManager.HW_LogEvent("onUnityAdsError_interstitial"+str);
    }
    public static void onUnityAdsFinish(String str){
        HuaWeiManager.HW_LogEvent("onUnityAdsFinish_interstitial");
    }
    public static void onUnityAdsFailedToLoad_interstitial_callback_unity(String str){
        HuaWeiManager.HW_LogEvent("onUnityAdsFailedToLoad_interstitial"+str);
    }
    /**
     * A completed show and a failed show both clear interShowing and queue closeLoading, so the
     * script is released in either case.
     */
    public static void onUnityAdsShowComplete_interstitial_callback_unity(String str){
        HuaWeiManager.HW_LogEvent("onUnityAdsShowComplete_interstitial");
        AppActivity.interShowing = false;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.closeLoading()");
            }
        });
    }
    public static void onUnityAdsShowFailure_interstitial_callback_unity(String str){
        HuaWeiManager.HW_LogEvent("onUnityAdsShowFailure_interstitial"+str);
        AppActivity.interShowing = false;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.closeLoading()");
            }
        });
    }

    /**
     * Of the mopub interstitial callbacks, only the dismissed one resets state and closes loading;
     * the others only log.
     */
    public static void onInitializationFinished_mopub(String str){
        HuaWeiManager.HW_LogEvent("onInitializationFinished_mopub");
    }
    public static void onInterstitialLoaded_interstitial_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onInterstitialLoaded_callback_mopub");
    }
    public static void onInterstitialShown_interstitial_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onInterstitialShown_callback_mopub");
    }
    public static void onInterstitialClicked_interstitial_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onInterstitialClicked_callback_mopub");
    }
    /**
     * Dismissal clears interShowing and queues closeLoading, matching the gp and Unity end paths.
     */
    public static void onInterstitialDismissed_interstitial_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onInterstitialDismissed_callback_mopub");
        AppActivity.interShowing = false;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.closeLoading()");
            }
        });
    }
    /**
     * A failure here only logs; interShowing and the script's loading view are left as they are.
     */
    public static void onInterstitialFailed_interstitial_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onInterstitialFailed_callback_mopub");
    }

    /**
     * Reward callbacks tell the script the outcome through window.rewardListener, passing the
     * string '1' or '0' as a JavaScript literal.
     */
    public static void onRewardAdOpened_rewardAd_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onRewardAdOpened_rewardAd_callback_gp");
    }
    /**
     * Closing only logs, so the script hears about a close only if onRewarded or
     * onRewardAdFailedToShow fires.
     */
    public static void onRewardAdClosed_rewardAd_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onRewardAdClosed_rewardAd_callback_gp");
    }
    /**
     * '1' is sent on the rewarded event, queued on the GL thread like the banner notification.
     */
    public static void onRewarded_rewardAd_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onRewarded_rewardAd_callback_gp");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.rewardListener('1');");
            }
        });
    }
    /**
     * Show failure sends '0' and appends the argument to the event name.
     */
    public static void onRewardAdFailedToShow_rewardAd_callback_gp(String str){
        HuaWeiManager.HW_LogEvent("onRewardAdFailedToShow_rewardAd_callback_gp"+str);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.rewardListener('0');");
            }
        });
    }

    public static void onRewardAdOpened_rewardAd_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onRewardAdOpened_rewardAd_callback_gp");
    }
    public static void onRewardedAdClosed_rewardAd_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onRewardedAdClosed_rewardAd_callback_mopub");
    }
    /**
     * Sends '1' as soon as the ad starts, so the script counts the start as a success.
     */
    public static void onRewardedAdStarted_rewardAd_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onRewardedAdStarted_rewardAd_callback_mopub");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.rewardListener('1');");
            }
        });
    }
    /**
     * Load failure sends '0', the same value as a show error, so the script cannot tell the two
     * cases apart.
     */
    public static void onRewardedAdLoadFailure_rewardAd_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onRewardedAdLoadFailure_rewardAd_callback_mopub"+str);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.rewardListener('0');");
            }
        });
    }
    public static void onRewardedAdLoadSuccess_rewardAd_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onRewardedAdLoadSuccess_rewardAd_callback_mopub");
    }
    /**
     * Show error sends '0' and appends the argument to the event name.
     */
    public static void onRewardedAdShowError_rewardAd_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onRewardedAdShowError_rewardAd_callback_mopub"+str);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.rewardListener('0');");
            }
        });
    }
    public static void onRewardedAdClicked_rewardAd_callback_mopub(String str){
        HuaWeiManager.HW_LogEvent("onRewardedAdClicked_rewardAd_callback_mopub");
    }

    /*************************HMS------Auth*******************************************/
    // 华为快速登录
    public static void HuaweiQuickLogin(final Activity context) {
        // Stores the Activity and posts the login to the main thread. The login callbacks below
        // only print what they receive.
        AppActivity.onPrint("===HuaWeiManager.HuaweiQuickLogin===");
        mActivity=context;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HwAuthManager.login(context);
            }
        });
    }
    /**
     * Same pattern as HuaweiQuickLogin, but calls the helper's token-based login.
     */
    public static void HuaweiLoginWithToken(final Activity context) {
        AppActivity.onPrint("===HuaWeiManager.HuaweiLoginWithToken===");
        mActivity=context;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
               HwAuthManager.loginWithToken(context);
            }
        });
    }
    //注销帐号
    public static void HuaweiSignOut(final Activity context) {
        // Posts sign-out on the main thread. The result reaches onHwSignOutSucceed or
        // onHwSignOutFailed, which only print.
        AppActivity.onPrint("===HuaWeiManager===HuaweiSignOut======");
        mActivity=context;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HwAuthManager.signOut(context);
            }
        });
    }
    //取消华为授权
    public static void HuaweiCancelAuthorization(final Activity context) {
        // Posts revocation on the main thread. The cancelAuthorization callbacks below only print.
        AppActivity.onPrint("===HuaWeiManager===HuaweiCancelAuthorization======");
        mActivity=context;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HwAuthManager.cancelAuthorization(context);
            }
        });
    }
    // region   ----HMS Auth logic----
    public static void onHwLoginSucceed(String gameAuthSign) {
        // The auth callbacks print their argument and forward nothing to the script or analytics.
        AppActivity.onPrint("===HuaWeiManager.onHwLoginSucceed_callBack==="+gameAuthSign);
    }
    public static void onHwLoginFailed(String errCode){
        AppActivity.onPrint("===HuaWeiManager.onHwLoginFailed_callback==="+errCode);
    }
    public static void onHwSignOutSucceed(String str){
        AppActivity.onPrint("===HuaWeiManager.onHwSignOutSucceed_callback===");
    }
    public static void onHwSignOutFailed(String errCode){
        AppActivity.onPrint("===HuaWeiManager.onHwSignOutFailed_callback==="+errCode);
    }
    public static void cancelAuthorizationSucceed(String str) {
        AppActivity.onPrint("===HuaWeiManager.cancelAuthorizationSucceed_callback===");
    }
    public static void cancelAuthorizationFailed(String errCode){
        AppActivity.onPrint("===HuaWeiManager.cancelAuthorizationFailed_callback==="+errCode);
    }
    // endregion
    /***********************************************************************************************/

    // region   ----HMS IAP conf----
    public static void HuaweiIsSandboxActivated(final Activity param) {
        // The IAP requests from here on store the Activity, then post the helper call so it runs
        // on the main thread.
        AppActivity.onPrint("===HuaWeiManager.HuaweiIsSandboxActivated===");
        mActivity=param;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HwIapManager.isSandboxActivated(param);
            }
        });
    }

    public static void HuaweiIsEnvReady(final Activity param) {
        AppActivity.onPrint("===HuaWeiManager.HuaweiIsEnvReady===");
        mActivity=param;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HwIapManager.isEnvReady(param);
            }
        });
    }

    /**
     * productIds is a single String passed through unchanged, and type is forwarded as given;
     * neither is checked here.
     */
    public static void HuaweiQueryProducts(final Activity param, final String productIds, final int type) {
        AppActivity.onPrint("===HuaWeiManager.HuaweiQueryProducts===");
        mActivity=param;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HwIapManager.queryProducts(param,productIds,type);
            }
        });
    }

    /**
     * type is forwarded unchanged to the owned-purchases query.
     */
    public static void HuaweiQueryOwnedPurchases(final Activity param, final int type) {
        AppActivity.onPrint("===HuaWeiManager.HuaweiQueryOwnedPurchases===");
        mActivity=param;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HwIapManager.queryOwnedPurchases(param, type);
            }
        });
    }

    /**
     * Posts the purchase flow for one product id; the outcome is printed by onPaySuccess or
     * onPayFailed.
     */
    public static void HuaweiPayForProduct(final Activity param, final String productId, final int type) {
        AppActivity.onPrint("===HuaWeiManager.HuaweiPayForProduct===");
        mActivity=param;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HwIapManager.pay(param,productId,type);
            }
        });
    }



    public static void HuaweiVerifyingSignature(final String inAppPurchaseData, final String inAppPurchaseDataSignature,
                                                final String publicKey, final String signatureAlgorithm) {
        // The only request that takes no Activity. It leaves mActivity untouched and posts the
        // four strings unchanged.
        AppActivity.onPrint("===HuaWeiManager===HuaweiVerifyingSignature======");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HwIapManager.verifySignature(inAppPurchaseData, inAppPurchaseDataSignature, publicKey, signatureAlgorithm);
            }
        });
    }


    //consumeOwnedPurchase(consume / delete)
    public static void HuaweiConsumeOwnedPurchase(final Activity param, final String inAppPurchaseData) {
        // Posts consumption of the purchase described by inAppPurchaseData; the result is printed
        // by the onConsumeOwnedPurchase callbacks.
        AppActivity.onPrint("===HuaWeiManager===HuaweiConsumeOwnedPurchase======");
        mActivity=param;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HwIapManager.consumeOwnedPurchase(param, inAppPurchaseData);
            }
        });
    }


    // region   ----HMS IAP logic----

    public static void isSandboxActivatedSuccess(String result){
        // The IAP result callbacks only print the received string; none of them notify the script
        // or record analytics.
        AppActivity.onPrint("===HuaWeiManager.isSandboxActivatedSuccess==="+result);
    }
    public static void isSandboxActivatedFail(String result){
        AppActivity.onPrint("===HuaWeiManager.isSandboxActivatedFail==="+result);
    }
    public static void isEnvReadySuccess(String result){
        AppActivity.onPrint("===HuaWeiManager.isEnvReadySuccess==="+result);
    }
    public static void isEnvReadyFail(String result){
        AppActivity.onPrint("===HuaWeiManager.isEnvReadyFail==="+result);
    }
    public static void onPaySuccess(String purchaseIntentResult){
        AppActivity.onPrint("===HuaWeiManager.onPaySuccess==="+purchaseIntentResult);
    }

    public static void onPayFailed(String errCode){
        AppActivity.onPrint("===HuaWeiManager.onPayFailed==="+errCode);
    }
    public static void onConsumeOwnedPurchaseSuccess(String consumePurchaseResult){
        AppActivity.onPrint("===HuaWeiManager.onConsumeOwnedPurchaseSuccess==="+consumePurchaseResult);
    }
    public static void onConsumeOwnedPurchaseFail(String errCode){
        AppActivity.onPrint("===HuaWeiManager.onConsumeOwnedPurchaseFail==="+errCode);
    }
    public static void queryProductsSuccess(String result){
        AppActivity.onPrint("===HuaWeiManager.queryProductsSuccess==="+result);
    }
    public static void queryProductsFail(String result){
        AppActivity.onPrint("===HuaWeiManager.queryProductsFail==="+result);
    }
    public static void queryOwnedPurchasesSuccess(String result){
        AppActivity.onPrint("===HuaWeiManager.queryOwnedPurchasesSuccess==="+result);
    }
    public static void queryOwnedPurchasesFail(String result){
        AppActivity.onPrint("===HuaWeiManager.queryOwnedPurchasesFail==="+result);
    }
    public static void verifyingSignatureSuccess(String result){
        AppActivity.onPrint("===HuaWeiManager.verifyingSignatureSuccess==="+result);
    }
    public static void verifyingSignatureFail(String result){
        AppActivity.onPrint("===HuaWeiManager.verifyingSignatureFail==="+result);
    }
    // endregion

    public static void notificationShow(String result){
        // Records a fixed event name directly through AppActivity, without HW_LogEvent, so the
        // print line uses this method's own prefix.
        AppActivity.onPrint("===HuaWeiManager.notificationShow==="+result);
        AppActivity.analyticsLogEvent("Notification_Show");
    }


    public static void googleReviewSuccess(String result){
        AppActivity.onPrint("===HuaWeiManager.googleReviewSuccess==="+result);
        // On success, records a fixed event and does nothing further.
        AppActivity.analyticsLogEvent("googleReviewSuccess");
    }
    public static void googleReviewFail(String result){
        AppActivity.onPrint("===HuaWeiManager.googleReviewFail==="+result);
        // On failure, the argument is appended to the event name, and the user is then sent on
        // through AppActivity.goToShop.
        AppActivity.analyticsLogEvent("googleReviewFail"+result);
        AppActivity.goToShop();
    }
}
