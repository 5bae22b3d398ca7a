/*
 * Settings for one HTTP call. Timeouts are in milliseconds and default to 30 seconds.
 */
package network

import java.util.HashMap

class HttpRequestOptions(
    val followRedirects: Boolean = true,
    val readTimeout: Int = 30_000,
    val connectTimeout: Int = 30_000,
    val additionalHeaders: Map<String, String> = HashMap()
)
