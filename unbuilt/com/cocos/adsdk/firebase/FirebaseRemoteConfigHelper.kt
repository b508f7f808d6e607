/*
 * Wraps one remote-config instance, created on first use. init fetches and activates values, and
 * the getters then read the activated values, falling back to in-app defaults or to the type's
 * default for an unknown key.
 */
package com.cocos.adsdk.firebase

import android.app.Activity
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig

object FirebaseRemoteConfigHelper {

    val remoteConfig: FirebaseRemoteConfig by lazy { Firebase.remoteConfig }

    fun init(activity: Activity, success: () -> Unit) {
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(activity) {
                // Runs whenever the task completes, so callers go on even when the fetch fails.
                // The listener is tied to the activity's lifecycle.
                success()
            }
    }

    fun getString(key: String): String {
        return remoteConfig.getString(key)
    }

    fun getBoolean(key: String): Boolean {
        return remoteConfig.getBoolean(key)
    }

    fun getDouble(key: String): Double {
        return remoteConfig.getDouble(key)
    }

    fun getLong(key: String): Long {
        return remoteConfig.getLong(key)
    }
}
