package storage

/**
 * Keeps the ad SDK's core JavaScript: a saved copy, or the one bundled in the assets.
 */
interface CoreJsStorage {

    suspend fun getCoreJs(): String

    suspend fun writeCoreJs(content: String): Boolean

    suspend fun deleteCoreJs(): Boolean

    suspend fun deleteSharedJsIfSdkVersionUpdated()
}
