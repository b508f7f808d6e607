/*
 * Checking works in two steps that a caller chains. decodeJsonStringFromIdtoken splits the token
 * on its dots and reads the header and claims without checking anything. validateIdToken then
 * takes that entity back, together with the raw token. On one shared background thread it
 * downloads the key set, verifies the signature over the first two segments and compares the
 * claims. Every outcome, a thrown exception included, reaches the callback as success or failure
 * on the main thread, so the caller never sees an exception.
 */
package com.cocos.adsdk.auth.hw.utils

import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import com.cocos.adsdk.auth.hw.beans.IdTokenEntity
import com.cocos.adsdk.auth.hw.interfaces.IVerifyCallBack
import org.json.JSONObject
import java.math.BigInteger
import java.net.URL
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PSSParameterSpec
import java.security.spec.RSAPublicKeySpec
import java.util.concurrent.Executors

/**
 * Decodes a HUAWEI ID token (a JWT) and checks it on the device: the signature against the public
 * key with the token's kid, published at CERT_URL, then issuer, audience, expiry and subject.
 */
class IdTokenUtils {

    companion object {
        private const val TAG = "IdTokenUtils"
        private const val ISSUER = "https://accounts.huawei.com"

        /**
         * Where the keys that sign ID tokens are published, as a JWKS document.
         */
        @JvmField
        var CERT_URL = "https://oauth-login.cloud.huawei.com/oauth2/v3/certs"

        /**
         * A single thread serves all instances, so checks run one after another in call order, and
         * each check downloads the key set anew.
         */
        private val executor = Executors.newSingleThreadExecutor()

        /**
         * JWT segments and JWK values use the URL-safe Base64 alphabet, with '-' and '_'.
         */
        private fun decode(part: String): ByteArray = Base64.decode(part, Base64.URL_SAFE or Base64.NO_WRAP)
    }

    /**
     * The token's header and claims, or null when it is no JWT.
     */
    fun decodeJsonStringFromIdtoken(idToken: String): IdTokenEntity? {
        val parts = idToken.split(".")
        // The token must have exactly three segments. Both "a.b" and "a.b.c.d" return null before
        // anything is decoded.
        if (parts.size != 3) return null
        return try {
            // Bad Base64 or non-JSON text throws and lands in the catch. A missing claim does not
            // throw: a missing exp reads as 0, which then fails the expiry check in isValid.
            val header = JSONObject(String(decode(parts[0])))
            val claims = JSONObject(String(decode(parts[1])))
            IdTokenEntity(
                header.optString("alg"), header.optString("kid"), header.optString("typ"),
                claims.optString("iss"), claims.optString("aud"), claims.optString("sub"),
                claims.optLong("exp"), claims.optLong("iat")
            )
        } catch (e: Exception) {
            Log.e(TAG, "not a JWT: ${e.message}")
            null
        }
    }

    /**
     * The key is fetched off the main thread; the callback runs on the main thread.
     */
    fun validateIdToken(
        unionId: String,
        idToken: String,
        audience: String,
        entity: IdTokenEntity,
        callBack: IVerifyCallBack
    ) {
        // Created on the calling thread but bound to the main looper, so the post below always
        // lands on the main thread.
        val mainHandler = Handler(Looper.getMainLooper())
        executor.execute {
            val valid = try {
                isValid(unionId, idToken, audience, entity)
            } catch (e: Exception) {
                Log.e(TAG, "idToken check failed: $e")
                false
            }
            // Posted even when isValid threw, so the callback receives exactly one answer per
            // call.
            mainHandler.post { if (valid) callBack.onSuccess() else callBack.onFailed() }
        }
    }

    private fun isValid(unionId: String, idToken: String, audience: String, entity: IdTokenEntity): Boolean {
        // Any alg other than RS256 or PS256 rejects the token before the network is used.
        val signature = when (entity.alg) {
            "RS256" -> Signature.getInstance("SHA256withRSA")
            "PS256" -> Signature.getInstance("RSASSA-PSS").apply {
                // PSS uses SHA-256 for both the digest and MGF1, a 32-byte salt and trailer field
                // 1.
                setParameter(PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1))
            }
            else -> return false
        }
        // When the key set has no key with this kid, the check fails rather than throwing.
        val key = fetchPublicKey(entity.kid) ?: return false
        signature.initVerify(key)
        // The signed input is the header and payload exactly as received, that is, the token up to
        // its last dot.
        signature.update(idToken.substringBeforeLast('.').toByteArray())
        // The signature is checked first, and the claims follow through &&, so a bad signature
        // never reaches them. For expiry, exp 1700000000 s becomes 1700000000000 ms, which must be
        // later than the current time.
        return signature.verify(decode(idToken.substringAfterLast('.')))
                && entity.iss == ISSUER
                && entity.aud == audience
                && entity.exp * 1000 > System.currentTimeMillis()
                && entity.sub == unionId
    }

    private fun fetchPublicKey(kid: String): PublicKey? {
        // A network or JSON failure throws here and turns into a false result in validateIdToken.
        val keys = JSONObject(URL(CERT_URL).readText()).getJSONArray("keys")
        for (i in 0 until keys.length()) {
            val key = keys.getJSONObject(i)
            if (key.optString("kid") == kid) {
                // n and e are unsigned big-endian values. Signum 1 keeps a leading high bit from
                // making them negative.
                val modulus = BigInteger(1, decode(key.getString("n")))
                val exponent = BigInteger(1, decode(key.getString("e")))
                return KeyFactory.getInstance("RSA").generatePublic(RSAPublicKeySpec(modulus, exponent))
            }
        }
        return null
    }
}
