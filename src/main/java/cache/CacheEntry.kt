package cache

import org.json.JSONObject

/**
 * An entry of the ad cache; its parameters describe it to the ad server.
 */
interface CacheEntry {
    suspend fun getParameters(): JSONObject
}
