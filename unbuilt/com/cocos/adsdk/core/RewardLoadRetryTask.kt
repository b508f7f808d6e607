/*
 * Function object that asks YandexAdHelper to load a rewarded ad again.
 */
package com.cocos.adsdk.core

internal object RewardLoadRetryTask : () -> Unit {
    override fun invoke() {
        YandexAdHelper.loadRewardedAd()
    }
}
