/*
 * Creates banner, interstitial and rewarded ads through YandexAdHelper, then resumes its timed
 * banner loading.
 */
package com.cocos.adsdk.core

internal object YandexInitTask : () -> Unit {
    override fun invoke() {
        YandexAdHelper.apply {
            createBannerAd()
            createInterstitialAd()
            createRewardedAd()
            resumeBannerLoadTimedTask()
        }
    }
}
