/*
 * Relays Yandex rewarded-ad events to Cocos as callCocosUnityMethod calls suffixed
 * _reward_YandexAdHelper, most of them with an empty argument. Load results drive YandexAdHelper's
 * shared retryer: success resets its reward count, failure hands it RewardLoadRetryTask, and
 * dismissal requests a fresh load.
 */
package com.cocos.adsdk.core

import com.cocos.adsdk.ext.callCocosUnityMethod
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

class YandexRewardedAdEventListener internal constructor() : RewardedAdEventListener {

    override fun onAdLoaded() {
        YandexAdHelper.errorRetryer.resetRewardCount()
        callCocosUnityMethod("onAdLoaded_reward_YandexAdHelper", "")
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        // The retry is queued before Cocos hears of the failure, and Cocos receives only the
        // numeric error code.
        YandexAdHelper.errorRetryer.retryReward(RewardLoadRetryTask)
        callCocosUnityMethod("onAdFailedToLoad_reward_YandexAdHelper", "${error.code}")
    }

    override fun onAdShown() {
        callCocosUnityMethod("onAdShown_reward_YandexAdHelper", "")
    }

    override fun onAdDismissed() {
        callCocosUnityMethod("onAdDismissed_reward_YandexAdHelper", "")
        // The reload starts after the dismissal callback, so Cocos learns that the ad closed
        // first.
        YandexAdHelper.loadRewardedAd()
    }

    override fun onRewarded(reward: Reward) {
        // Reward type and amount are not forwarded; Cocos gets an empty argument.
        callCocosUnityMethod("onRewarded_reward_YandexAdHelper", "")
    }

    override fun onAdClicked() {
        callCocosUnityMethod("onAdClicked_reward_YandexAdHelper", "")
    }

    override fun onLeftApplication() {
        callCocosUnityMethod("onLeftApplication_reward_YandexAdHelper", "")
    }

    override fun onReturnedToApplication() {
        callCocosUnityMethod("onReturnedToApplication_reward_YandexAdHelper", "")
    }

    override fun onImpression(impressionData: ImpressionData?) {
        callCocosUnityMethod("onImpression_reward_YandexAdHelper", "")
    }
}
