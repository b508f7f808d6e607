/*
 * Each call is asynchronous and answers only through callCocosUnityMethod, so the script side must
 * listen for both its success name and its fail name. A purchase spans two calls. pay stores the
 * activity and opens the payment page. onActivityResult, which the host activity must forward,
 * parses the page's result and clears that activity. The purchase data sent with onPaySuccess is
 * the input that verifySignature and consumeOwnedPurchase take.
 */
package com.cocos.adsdk.inapp_purchase.hw

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.cocos.adsdk.ext.callCocosUnityMethod
import com.cocos.adsdk.ext.printThis
import com.huawei.hms.common.ApiException
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.IsSandboxActivatedReq
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PSSParameterSpec
import java.security.spec.X509EncodedKeySpec

/**
 * HUAWEI IAP for the game. Each call answers the receivers of HuaWeiManager's IAP region through
 * callCocosUnityMethod: "...Success" with the result as JSON text, "...Fail" with the error code.
 */
object HwIapManager {

    /**
     * Tags the payment page's request, so that onActivityResult can ignore results for any other
     * request code.
     */
    private const val REQ_CODE_BUY = 4002

    /**
     * The activity that opened the payment page, whose result comes back through onActivityResult.
     */
    private var payActivity: Activity? = null

    @JvmStatic
    fun isSandboxActivated(activity: Activity) {
        Iap.getIapClient(activity).isSandboxActivated(IsSandboxActivatedReq())
            .addOnSuccessListener {
                // The sandbox flags and both version values go across together as one JSON object.
                val result = JSONObject()
                    .put("isSandboxUser", it.isSandboxUser)
                    .put("isSandboxApk", it.isSandboxApk)
                    .put("versionInApk", it.versionInApk)
                    .put("versionFrMarket", it.versionFrMarket)
                callCocosUnityMethod("isSandboxActivatedSuccess", result.toString())
            }
            .addOnFailureListener { callCocosUnityMethod("isSandboxActivatedFail", errorCode(it)) }
    }

    @JvmStatic
    fun isEnvReady(activity: Activity) {
        Iap.getIapClient(activity).isEnvReady()
            .addOnSuccessListener {
                // Sent as a JSON object holding returnCode and country, passed through as the SDK
                // gave them.
                val result = JSONObject().put("returnCode", it.returnCode).put("country", it.country)
                callCocosUnityMethod("isEnvReadySuccess", result.toString())
            }
            .addOnFailureListener { callCocosUnityMethod("isEnvReadyFail", errorCode(it)) }
    }

    /**
     * productIds is a comma-separated list.
     */
    @JvmStatic
    fun queryProducts(activity: Activity, productIds: String, priceType: Int) {
        val req = ProductInfoReq().apply {
            this.priceType = priceType
            // Blank entries are dropped: " a, ,b" gives [a, b], and an input with no ids gives an
            // empty list, which is still sent.
            this.productIds = productIds.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        }
        Iap.getIapClient(activity).obtainProductInfo(req)
            .addOnSuccessListener {
                val products = JSONArray()
                // Each product becomes one JSON object that carries its price both as display text
                // and in micros. The answer is a JSON array in the SDK's order.
                it.productInfoList.forEach { product ->
                    products.put(
                        JSONObject()
                            .put("productId", product.productId)
                            .put("priceType", product.priceType)
                            .put("productName", product.productName)
                            .put("productDesc", product.productDesc)
                            .put("price", product.price)
                            .put("currency", product.currency)
                            .put("microsPrice", product.microsPrice)
                    )
                }
                callCocosUnityMethod("queryProductsSuccess", products.toString())
            }
            .addOnFailureListener { callCocosUnityMethod("queryProductsFail", errorCode(it)) }
    }

    @JvmStatic
    fun queryOwnedPurchases(activity: Activity, priceType: Int) {
        val req = OwnedPurchasesReq().apply { this.priceType = priceType }
        Iap.getIapClient(activity).obtainOwnedPurchases(req)
            .addOnSuccessListener {
                // The three lists go across as JSON arrays inside one object.
                val result = JSONObject()
                    .put("itemList", JSONArray(it.itemList))
                    .put("inAppPurchaseDataList", JSONArray(it.inAppPurchaseDataList))
                    .put("inAppSignature", JSONArray(it.inAppSignature))
                callCocosUnityMethod("queryOwnedPurchasesSuccess", result.toString())
            }
            .addOnFailureListener { callCocosUnityMethod("queryOwnedPurchasesFail", errorCode(it)) }
    }

    /**
     * Opens the payment page; its answer arrives in onActivityResult.
     */
    @JvmStatic
    fun pay(activity: Activity, productId: String, priceType: Int) {
        val req = PurchaseIntentReq().apply {
            this.productId = productId
            this.priceType = priceType
        }
        Iap.getIapClient(activity).createPurchaseIntent(req)
            .addOnSuccessListener {
                // Without a resolution there is no page to open, so the SDK's return code is
                // reported as a pay failure at once.
                if (it.status.hasResolution()) {
                    // Stored before the page opens, because onActivityResult needs this activity
                    // to get an IAP client and returns early without it.
                    payActivity = activity
                    it.status.startResolutionForResult(activity, REQ_CODE_BUY)
                } else {
                    callCocosUnityMethod("onPayFailed", "${it.returnCode}")
                }
            }
            .addOnFailureListener { callCocosUnityMethod("onPayFailed", errorCode(it)) }
    }

    /**
     * The payment page's result, handed on by the activity that opened it.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val activity = payActivity
        // A result for another request, or one that arrives when no pay is pending, is ignored.
        // This lets the host forward every activity result here.
        if (requestCode != REQ_CODE_BUY || activity == null) return
        // Cleared before parsing, so a second result for the same request is ignored.
        payActivity = null
        val info = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data)
        // Any return code other than ORDER_STATE_SUCCESS reaches onPayFailed carrying that code.
        if (info.returnCode == OrderStatusCode.ORDER_STATE_SUCCESS) {
            val result = JSONObject()
                .put("inAppPurchaseData", info.inAppPurchaseData)
                .put("inAppDataSignature", info.inAppDataSignature)
            callCocosUnityMethod("onPaySuccess", result.toString())
        } else {
            callCocosUnityMethod("onPayFailed", "${info.returnCode}")
        }
    }

    /**
     * The purchaseToken is read from the purchase data JSON.
     */
    @JvmStatic
    fun consumeOwnedPurchase(activity: Activity, inAppPurchaseData: String) {
        val purchaseToken = try {
            // Text that is not JSON, or that lacks purchaseToken, fails here before any request is
            // made. It is reported as ORDER_STATE_PARAM_ERROR.
            JSONObject(inAppPurchaseData).getString("purchaseToken")
        } catch (e: JSONException) {
            callCocosUnityMethod("onConsumeOwnedPurchaseFail", "${OrderStatusCode.ORDER_STATE_PARAM_ERROR}")
            return
        }
        val req = ConsumeOwnedPurchaseReq().apply { this.purchaseToken = purchaseToken }
        Iap.getIapClient(activity).consumeOwnedPurchase(req)
            .addOnSuccessListener {
                val result = JSONObject()
                    .put("consumePurchaseData", it.consumePurchaseData)
                    .put("dataSignature", it.dataSignature)
                callCocosUnityMethod("onConsumeOwnedPurchaseSuccess", result.toString())
            }
            .addOnFailureListener { callCocosUnityMethod("onConsumeOwnedPurchaseFail", errorCode(it)) }
    }

    /**
     * Checks the purchase data's signature with the app's IAP public key (Base64 X.509);
     * signatureAlgorithm is SHA256WithRSA (the default) or SHA256WithRSA/PSS. Both answers carry the
     * purchase data.
     */
    @JvmStatic
    fun verifySignature(inAppPurchaseData: String, signature: String, publicKey: String, signatureAlgorithm: String?) {
        val verified = try {
            // The key text is decoded with the default Base64 alphabet into an X.509
            // SubjectPublicKeyInfo.
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
            // Only this exact string, case included, selects PSS. null or any other value uses
            // PKCS#1 SHA256WithRSA.
            val verifier = if (signatureAlgorithm == "SHA256WithRSA/PSS") {
                Signature.getInstance("RSASSA-PSS").apply {
                    setParameter(PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1))
                }
            } else {
                Signature.getInstance("SHA256WithRSA")
            }
            verifier.initVerify(key)
            // The signature covers the UTF-8 bytes of the purchase data as given, so the text must
            // not be reformatted before this call.
            verifier.update(inAppPurchaseData.toByteArray(Charsets.UTF_8))
            verifier.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            printThis("verifySignature failed: $e")
            false
        }
        callCocosUnityMethod(
            if (verified) "verifyingSignatureSuccess" else "verifyingSignatureFail",
            inAppPurchaseData
        )
    }

    /**
     * Any exception that is not an ApiException maps to ORDER_STATE_FAILED, so the fail receivers
     * get a numeric code as text.
     */
    private fun errorCode(e: Exception): String =
        if (e is ApiException) e.statusCode.toString() else "${OrderStatusCode.ORDER_STATE_FAILED}"
}
