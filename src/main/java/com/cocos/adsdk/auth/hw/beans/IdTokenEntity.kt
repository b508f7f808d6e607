package com.cocos.adsdk.auth.hw.beans

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The header (alg, kid, typ) and the claims of an ID token; exp and iat are in seconds.
 */
data class IdTokenEntity(
    val alg: String,
    val kid: String,
    val typ: String,
    val iss: String,
    val aud: String,
    val sub: String,
    val exp: Long,
    val iat: Long
) {
    val expTime: String
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(exp * 1000))
}
