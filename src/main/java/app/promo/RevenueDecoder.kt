/*
 * Contract for starting Web2App metadata loading, which reports through a MetadataCallback, and
 * for turning LtvMetadata into a string-to-Float revenue map.
 */
package app.promo

import android.content.Context

interface RevenueDecoder {
    /**
     * Decryption failures are passed to onDecryptionError, and the returned map itself may be
     * null.
     */
    fun decodeRevenues(meta: LtvMetadata, onDecryptionError: (Throwable) -> Unit): Map<String, Float>?

    fun initWeb2App(
        context: Context,
        web2AppData: Web2AppData,
        resultListener: MetadataCallback
    )
}
