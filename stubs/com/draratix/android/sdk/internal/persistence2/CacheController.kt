// Part of the DraraTix SDK's stand-in: the SDK's asset cache controller, as the first commit's
// persistence2/VideoDownloadCoroutine uses it. Declarations only: the members called.
package persistence2

import app.ads2.AssetCacheEntity
import app.draratix.CacheStore
import app.draratix.DownloadResult
import com.draratix.android.sdk.internal.notInStandIn
import kotlinx.coroutines.CoroutineScope

interface CacheController {
    val cacheStore: CacheStore
    val scope: CoroutineScope
}

/** Records a video download's result in the asset's cache entry. */
suspend fun updateCacheEntry(result: DownloadResult, request: AssetCacheEntity, controller: CacheController): Unit = notInStandIn()
