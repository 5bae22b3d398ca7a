/*
 * Receives the outcome of metadata loading: either parsed LtvMetadata or the Throwable that
 * stopped it.
 */
package app.promo

interface MetadataCallback {
    fun onSuccess(meta: LtvMetadata)
    fun onError(error: Throwable)
}
