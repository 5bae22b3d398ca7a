package cache

import org.json.JSONObject

/**
 * Merges one JSON object into another.
 */
object JsonMerger {
    /** Copies every key of source into target, replacing keys target already has. */
    fun merge(target: JSONObject, source: JSONObject?): JSONObject {
        source?.keys()?.forEach { key -> target.put(key, source.get(key)) }
        return target
    }
}
