/*
 * A cache record for one media asset, keyed by its URL, holding its size, failure count,
 * completion flag and a set of preloaded offer strings. getParameters reports status under
 * snake_case keys, while serialize writes the stored form under different key names.
 */
package app.ads2

import android.annotation.TargetApi
import android.os.Build
import cache.CacheEntry
import com.draratix.android.sdk.preload.Serializable
import java.util.HashSet
import org.json.JSONObject

class AssetCacheEntity(
    var mediaAssetUrl: String
) : CacheEntry, Serializable {
    var length: Long = 0
    var mediaDownloadFailures = 0
    var lastCacheDate: String? = null
    var cacheComplete = false
    var preloadedOffers: MutableSet<String?> = HashSet(3)

    override suspend fun getParameters() = JSONObject()
        .putOpt("last_cache_date", lastCacheDate)
        .put("asset_complete", cacheComplete)
        .putOpt("asset_size", length)
        .putOpt("asset_caching_failures", mediaDownloadFailures)

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun serialize() = JSONObject().apply {
        put("Length", length)
        put("media_download_failures", mediaDownloadFailures)
        put("LastCacheDate", lastCacheDate)
        put("CacheComplete", cacheComplete)
        put("mediaAssetURL", mediaAssetUrl)
        // JSONObject.wrap turns the set into a JSONArray.
        put("PreloadedOffers", JSONObject.wrap(preloadedOffers))
    }
}
