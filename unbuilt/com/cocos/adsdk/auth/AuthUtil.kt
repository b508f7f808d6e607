/*
 * Stores per-user token and data strings in a Firebase Realtime Database, under the "token" and
 * "user" children keyed by uid. Each operation is asynchronous and reports its outcome to the game
 * by method name. Read successes go to HuaWeiManager, either through Unity or by reflection on a
 * JavaScript-side class. Other outcomes go through callCocosUnityMethod, with an empty argument on
 * success or the exception message on failure.
 */
package com.cocos.adsdk.auth

import com.cocos.adsdk.ext.callCocosUnityMethod
import com.cocos.adsdk.ext.printThis
import com.cocos.adsdk.util.ReflectUtils
import com.cocos.adsdk.util.UnityUtil
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

object AuthUtil {

    private val path = "https://sample-app-default-rtdb.firebasedatabase.example"

    /**
     * The database handle and both child references are created once, when the object is first
     * used.
     */
    private val database = Firebase.database(path)

    private val tokenRef = database.reference.child("token")

    private val userRef = database.reference.child("user")

    /**
     * Fetches the string at token/uid; the listeners run when the read completes, not before this
     * method returns.
     */
    fun getUserToken(uid: String) {
        tokenRef.child(uid).get().addOnSuccessListener {
            // A missing node yields null, which the Unity path sends as the text "null".
            val value = it.getValue(object : GenericTypeIndicator<String>() {})

            // 回调Unity指定方法并提供参数
            val methodName = "getUserTokenSuccess"
            println("callCocosUnityMethod  ,method name = $methodName")
            // Under Unity the result goes to the HuaWeiManager object; otherwise it is sent by
            // reflection to the JavaScript-side class. In both cases a missing target method is
            // caught and only printed.
            if (UnityUtil.isUnityEnv()) {
                try {
                    UnityUtil.callUnity("HuaWeiManager", methodName, "$value")
                } catch (e: Exception) {
                    println("没有在HuaWeiManager中定义  $methodName (String) 方法")
                }
            } else {
                try {
                    ReflectUtils.reflect("org.cocos2dx.javascript.HuaWeiManager").method(methodName, value)
                } catch (e: Exception) {
                    println("没有在HuaWeiManager中定义  $methodName (String) 方法")
                }
            }
        }.addOnFailureListener {

            val methodName = "getUserTokenFailed"
            // Failures pass the exception message, so a null message arrives as "null".
            callCocosUnityMethod(methodName, "${it.message}")
        }
    }

    fun updateUserToken(uid: String, token: String) {
        printThis("updateUserToken uid = $uid")
        // setValue overwrites any existing token for this uid.
        tokenRef.child(uid).setValue(token).addOnSuccessListener {

            // 回调Unity指定方法并提供参数
            val methodName = "updateUserTokenSuccess"
            callCocosUnityMethod(methodName, "")
        }.addOnFailureListener {

            val methodName = "updateUserTokenFailed"
            callCocosUnityMethod(methodName, "${it.message}")
        }
    }

    fun getUserData(uid: String) {
        // Follows the same flow as getUserToken, but reads user/uid and reports to the getUserData
        // methods.
        userRef.child(uid).get().addOnSuccessListener {
            val value = it.getValue(object : GenericTypeIndicator<String>() {})

            // 回调Unity指定方法并提供参数
            val methodName = "getUserDataSuccess"
            println("callCocosUnityMethod  ,method name = $methodName")
            if (UnityUtil.isUnityEnv()) {
                try {
                    UnityUtil.callUnity("HuaWeiManager", methodName, "$value")
                } catch (e: Exception) {
                    println("没有在HuaWeiManager中定义  $methodName (String) 方法")
                }
            } else {
                try {
                    ReflectUtils.reflect("org.cocos2dx.javascript.HuaWeiManager").method(methodName, value)
                } catch (e: Exception) {
                    println("没有在HuaWeiManager中定义  $methodName (String) 方法")
                }
            }
        }.addOnFailureListener {

            val methodName = "getUserDataFailed"
            callCocosUnityMethod(methodName, "${it.message}")
        }
    }

    fun deleteUserData(uid: String) {
        // The token is removed only after the user data removal succeeds. The token removal's own
        // result is not reported, so a failure there goes unnoticed by the caller.
        userRef.child(uid).removeValue().addOnSuccessListener {

            // 回调Unity指定方法并提供参数
            val methodName = "deleteUserDataSuccess"
            callCocosUnityMethod(methodName, "")
            tokenRef.child(uid).removeValue()
        }.addOnFailureListener {

            val methodName = "deleteUserDataFailed"
            callCocosUnityMethod(methodName, "${it.message}")
        }
    }

    fun updateUserData(uid: String, data: String) {
        // Logs the full data string along with the uid.
        printThis("updateUserData uid = $uid data= $data")
        // Replaces the whole value at user/uid with the given string instead of merging fields.
        userRef.child(uid).setValue(data).addOnSuccessListener {

            // 回调Unity指定方法并提供参数
            val methodName = "updateUserDataSuccess"
            callCocosUnityMethod(methodName, "")
        }.addOnFailureListener {

            val methodName = "updateUserDataFailed"
            callCocosUnityMethod(methodName, "${it.message}")
        }
    }

}
