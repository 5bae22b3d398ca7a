package app.draratix

import org.json.JSONObject

/**
 * Gets a string for the given key, returning null if the key is JSONObject.NULL rather than throwing
 * an exception (See [JSONObject#getString()]).
 *
 * @param key the name of the property stored with a value of JSONObject.NULL
 * @return the string value if present or null otherwise
 */
fun JSONObject.getStringOrNull(key: String): String? = if (isNull(key)) null else getString(key)
