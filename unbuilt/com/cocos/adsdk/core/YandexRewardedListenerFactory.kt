/*
 * Function object that builds a new YandexRewardedAdEventListener on each call.
 */
package com.cocos.adsdk.core

internal object YandexRewardedListenerFactory : () -> YandexRewardedAdEventListener {
    override fun invoke(): YandexRewardedAdEventListener {
        return YandexRewardedAdEventListener()
    }
}
