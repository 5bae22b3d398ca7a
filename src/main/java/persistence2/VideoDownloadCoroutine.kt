/*
 * Downloads a cache entry's media asset on the IO dispatcher unless it is already complete, then
 * records the result through updateCacheEntry.
 */
package persistence2

import app.ads2.AssetCacheEntity
import app.draratix.VideoDownloadJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoDownloadCoroutine(
    private val request: AssetCacheEntity,
    private val controller: CacheController
) {

    suspend fun invokeSuspend() {
        if (request.cacheComplete) return

        val cacheStore = controller.cacheStore
        val videoUrl = request.mediaAssetUrl

        val result = withContext(Dispatchers.IO) {
            VideoDownloadJob(videoUrl, cacheStore).download(this)
        }

        // The update runs in the controller's scope context rather than on IO threads, so cache
        // entries are updated there.
        withContext(controller.scope.coroutineContext) {
            updateCacheEntry(result, request, controller)
        }
    }
}
