package com.bridador.sdk.huawei.pay.common

import android.util.Base64
import com.bridador.sdk.core.util.log.Logger
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Verifies the store's signature of purchase data with the app's public key.
 */
object CipherUtil {
    private const val SIGN_ALGORITHMS = "SHA256withRSA"

    /**
     * True only when sign (Base64) is a valid SHA256withRSA signature of content under publicKey
     * (Base64 X.509); false on any failure.
     */
    fun doCheck(content: String?, sign: String?, publicKey: String?): Boolean {
        return try {
            val keySpec = X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))
            val pubKey = KeyFactory.getInstance("RSA").generatePublic(keySpec)
            val signature = Signature.getInstance(SIGN_ALGORITHMS)
            signature.initVerify(pubKey)
            signature.update(content!!.toByteArray(Charsets.UTF_8))
            signature.verify(Base64.decode(sign, Base64.DEFAULT))
        } catch (e: Exception) {
            Logger.e("CipherUtil", "doCheck error: $e")
            false
        }
    }
}
