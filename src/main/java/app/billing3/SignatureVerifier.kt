/*
 * Verifies an RSA signature with SHA-1 over the signed data's bytes, using a public key decoded
 * from base64 X.509 form. Empty input returns false after a warning. Any exception returns false
 * after an error log through the caller's logger.
 */
package app.billing3

import android.text.TextUtils
import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks a purchase's signed data against the app's base64-encoded RSA public key. Anything that
 * cannot be checked (no key, no data, no signature, a bad key) counts as not verified.
 */
object SignatureVerifier {
    private const val TAG = "SignatureVerifier"
    private const val KEY_FACTORY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    fun verify(base64PublicKey: String, signedData: String, signature: String, logger: Logger2): Boolean {
        // The check runs before any decoding, so empty input never reaches Base64 or KeyFactory.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            logger.warn(TAG, "Purchase verification failed: missing data.")
            return false
        }
        return try {
            // Bad base64 in the signature or the key, an unknown algorithm and a key that cannot
            // be parsed all end in the catch below.
            val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
            val verifier = Signature.getInstance(SIGNATURE_ALGORITHM)
            verifier.initVerify(generatePublicKey(base64PublicKey))
            // Kotlin's toByteArray uses UTF-8, so the signature must have been made over the UTF-8
            // bytes of this string.
            verifier.update(signedData.toByteArray())
            verifier.verify(signatureBytes).also { verified ->
                if (!verified) logger.warn(TAG, "Signature verification failed.")
            }
        } catch (e: Exception) {
            logger.error(TAG, "Signature verification error.", e)
            false
        }
    }

    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
        return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(X509EncodedKeySpec(decodedKey))
    }
}
