/*
 * Helpers for the ad code: they run work on the main thread, read manifest meta-data, log under
 * one tag, pass events to the game by reflection, place a banner at the top or bottom of the
 * activity's content, and check connectivity. Every view helper goes through runOnUi, so any
 * thread may call them; off the main thread the work runs later, after the call has returned.
 * Banner placement relies on FrameLayout params, whose gravity picks the edge.
 */
package com.cocos.adsdk.ext

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Bound to the main looper when the file is first loaded, and shared by every runOnUi call that
 * has to post.
 */
private val mMainHandler = Handler(Looper.getMainLooper())

/**
 * Runs the block now when called on the main thread, else posts it to the main thread.
 */
fun runOnUi(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        mMainHandler.post(block)
    }
}

/**
 * The application meta-data value for key as text, or "" when it is missing.
 */
fun Context.getMetaDataString(key: String): String {
    // Any meta-data type is turned to text with toString, so an integer entry comes back as its
    // digits.
    return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        .metaData?.get(key)?.toString() ?: ""
}

fun Any.printThis(msg: String) {
    // The tag is fixed, and the receiver's simple class name starts each message.
    Log.i("CocosAdSdk", "${javaClass.simpleName}: $msg")
}

fun printVersion(buildDate: String, name: String, version: String) {
    Log.i("CocosAdSdk", "$name version $version, build $buildDate")
}

/**
 * Hands an event to the game: to the Unity object "HuaWeiManager" when the Unity player is present,
 * else to the static org.cocos2dx.javascript.HuaWeiManager.methodName(String). A missing receiver is
 * only logged.
 */
fun callCocosUnityMethod(methodName: String, param: String) {
    Log.i("CocosAdSdk", "callCocosUnityMethod  ,method name = $methodName")
    try {
        // Whether the player class can be loaded picks the route: when it is absent, the call goes
        // to the static method path instead.
        val unityPlayer = try {
            Class.forName("com.unity3d.player.UnityPlayer")
        } catch (e: ClassNotFoundException) {
            null
        }
        if (unityPlayer != null) {
            // Sent through the player class's static three-string send method, with the name of
            // the target object fixed.
            unityPlayer.getMethod("UnitySendMessage", String::class.java, String::class.java, String::class.java)
                .invoke(null, "HuaWeiManager", methodName, param)
        } else {
            Class.forName("org.cocos2dx.javascript.HuaWeiManager")
                .getMethod(methodName, String::class.java).invoke(null, param)
        }
    } catch (e: NoSuchMethodException) {
        Log.i("CocosAdSdk", "没有在HuaWeiManager中定义  $methodName (String) 方法")
    }
}

fun Activity.addBannerView(position: Int, bannerView: View) = runOnUi {
    // A view that already has a parent can't be added again, so it is detached first.
    if (bannerView.parent != null) {
        (bannerView.parent as ViewGroup).removeView(bannerView)
    }
    FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT
    ).apply {
        // Position 1 puts the banner at the top centre, and any other value, such as 0 or 2, puts
        // it at the bottom centre.
        if (position == 1) {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        } else {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        // The content root is a FrameLayout, so the gravity set above decides where the banner
        // sits over the game view.
        addContentView(bannerView, this)
    }
}

/**
 * When the view is already detached, only the visibility change happens.
 */
fun View.goneAndRemove() = runOnUi {
    visibility = View.GONE
    parent?.let {
        (it as ViewGroup).removeView(this)
    }
}

fun Activity.setBannerPosition(position: Int, adView: View) = runOnUi {
    adView.parent?.let {
        // Gravity is changed on the existing params object, and only assigning that object back
        // below makes the view ask for a new layout.
        val params = adView.layoutParams as FrameLayout.LayoutParams
        if (position == 1) {
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        adView.parent?.run {
            adView.layoutParams = params
        }
    }
}


/**
 * Works like the Activity overload but acts on the receiver view. A view with no parent is left
 * unchanged.
 */
fun View.setBannerPosition(position: Int) = runOnUi {
    parent?.let {
        val params = this.layoutParams as FrameLayout.LayoutParams
        if (position == 1) {
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        parent?.run {
            println("setBannerPosition $position")
            this@setBannerPosition.layoutParams = params
        }
    }
}

fun Context.netIsConnected(): Boolean {
    val connectivity = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Treated as connected when the network state can't be read
    val info: NetworkInfo = try {
        // No active network means not connected.
        connectivity.activeNetworkInfo ?: return false
    } catch (e: RuntimeException) {
        e.printStackTrace()
        return true
    }
    return info.isConnected
}
