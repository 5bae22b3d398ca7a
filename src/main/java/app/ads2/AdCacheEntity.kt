/*
 * A cache record for one ad's VAST tag, keyed by adId, holding the VAST JSON as a Base64 string
 * plus parse and download failure counters. getParameters builds a status report: it decodes
 * timing and click data through parseVastAd, then merges in the parameters of the entry
 * cacheManager returns for the same adId. toJsonString and serialize both write the stored fields;
 * toJsonString also copies the media failure count and asset URL from that entry.
 */
package app.ads2

import android.util.Base64
import cache.CacheEntry
import cache.JsonMerger
import com.draratix.android.sdk.preload.Serializable
import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONArray
import org.json.JSONObject
import persistence2.CacheDatabase
import vast.VastAd

class AdCacheEntity(var adId: String, private val cacheManager: CacheDatabase) : CacheEntry,
    Serializable {
    var url: String? = null
    var lastParseDate: String? = null
    var vastJsonString: String? = null
    var mediaAssetUrl: String? = null
    var tagDownloadFailures = 0
    var tagParseFailures = 0
    /**
     * "parsed" only tells whether a VAST string is stored; it stays true even when decoding that
     * string fails.
     */
    override suspend fun getParameters() = JSONObject()
        .put("identifier", adId)
        .put("parsed", vastJsonString != null)
        .putOpt("last_parse_date", lastParseDate)
        .put("tag_parse_failures", tagParseFailures)
        .put("tag_download_failures", tagDownloadFailures)
        .put("url", url)
        .also { parameters ->
            parameters.putOpt("dynamic_duration", parseVastAd()?.timing?.duration?.div(1000L))
                .putOpt("dynamic_skip_seconds", parseVastAd()?.timing?.skipSeconds?.div(1000L))
                .putOpt("vast_click_through", parseVastAd()?.clickThrough)
            val clickTracking = parseVastAd()?.clickTracking
            if (!clickTracking.isNullOrEmpty()) {
                parameters.put("vast_click_tracking", JSONArray(clickTracking))
            }

            if (cacheManager.getEntry(adId) != null) {
                JsonMerger.merge(parameters, cacheManager.getEntry(adId)?.getParameters())
            }
        }

    /**
     * Returns null when no string is stored, or when the JSONObject constructor or VastAd.parse
     * throws.
     */
    fun parseVastAd(): VastAd? = vastJsonString?.let {
        String(Base64.decode(it, Base64.DEFAULT), charset("UTF-8"))
    }?.let {
        try {
            VastAd.parse(JSONObject(it))
        } catch (ex: Exception) {
            DraraTixLog.e("Exception parsing JSON vast ad $ex")
            null
        }
    }

    /**
     * Here put with a null value drops the key instead of writing it. The entry's mediaAssetURL
     * replaces this object's own.
     */
    fun toJsonString(): String = JSONObject()
        .put("url", url)
        .put("identifier", adId)
        .put("last_parse_date", lastParseDate)
        .put("tag_parse_failures", tagParseFailures)
        .put("tag_download_failures", tagDownloadFailures)
        .put("vastJSONString", vastJsonString)
        .putOpt("mediaAssetURL", mediaAssetUrl)
        .also { parameters ->
            cacheManager.getEntry(adId)?.let { assetEntry ->
                parameters.put("media_download_failures", assetEntry.mediaDownloadFailures)
                    .put("mediaAssetURL", assetEntry.mediaAssetUrl)
            }
        }.toString()


    override fun serialize(): JSONObject = JSONObject()
        .put("url", url)
        .put("identifier", adId)
        .put("last_parse_date", lastParseDate)
        .put("tag_parse_failures", tagParseFailures)
        .put("tag_download_failures", tagDownloadFailures)
        .put("vastJSONString", vastJsonString)
        .putOpt("mediaAssetURL", mediaAssetUrl);
}
