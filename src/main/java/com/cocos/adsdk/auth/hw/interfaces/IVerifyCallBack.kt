package com.cocos.adsdk.auth.hw.interfaces

/**
 * The outcome of an ID token check.
 */
interface IVerifyCallBack {
    fun onSuccess()

    fun onFailed()
}
