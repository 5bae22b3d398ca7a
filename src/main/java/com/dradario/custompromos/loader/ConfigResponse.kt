package com.dradario.custompromos.loader

import org.json.JSONObject

/**
 * A promo config as loaded from the server, the cache or the bundled default: its JSON text, the
 * response headers, where it came from, and the error that made it unusable, if any.
 */
class ConfigResponse(
    val json: String?,
    val headers: Map<String, Any?>,
    val source: Source,
    @Transient val error: Throwable? = null
) {

    enum class Source {
        NETWORK, CACHE, DEFAULT
    }

    /** A response whose JSON is missing or does not parse has an error. */
    fun hasError(): Boolean = error != null || json == null || parseError(json) != null

    fun copyWithSource(source: Source): ConfigResponse = ConfigResponse(json, headers, source, error)

    override fun toString(): String = "ConfigResponse(source=$source, error=$error, json=$json)"

    companion object {

        @JvmStatic
        fun takeDefault(json: String): ConfigResponse = ConfigResponse(json, emptyMap(), Source.DEFAULT, parseError(json))

        @JvmStatic
        fun takeRemote(body: String, headers: Map<String, Any?>): ConfigResponse =
            ConfigResponse(body, headers, Source.NETWORK, parseError(body))

        @JvmStatic
        fun error(source: Source, error: Throwable): ConfigResponse = ConfigResponse(null, emptyMap(), source, error)

        private fun parseError(json: String): Throwable? = try {
            JSONObject(json)
            null
        } catch (e: Exception) {
            e
        }
    }
}
