/*
 * Builds a subscription-status URL from an environment's base URL, fetches it over HTTP and
 * decodes the JSON body into a SubscribedStatusResponse. fetchSubscriptionStatus builds the URL,
 * gets a connection with fixed timeouts from openConnection, then reads the whole response as text
 * and hands it to the default Json decoder.
 */
package sellator

import android.net.Uri
import com.dradario.sellator.client.SubscribedStatusResponse
import kotlinx.serialization.json.Json
import java.net.HttpURLConnection
import java.net.URL

class SellaTorClient(val environment: Environment2) {

    /**
     * Parsed on first use, then reused for every URL built.
     */
    private val baseUri by lazy { Uri.parse(environment.url) }

    private fun Uri.Builder.appendOsParameter(): Uri.Builder = appendQueryParameter("os", "android")

    /**
     * For example, applicationId "app" and dradarioId "u1" give
     * <base>/user/u1/bundle/app/subscribed?os=android.
     */
    fun buildIsSubscribedUrl(applicationId: String, dradarioId: String): String {
        return baseUri.buildUpon()
            .appendPath("user")
            .appendPath(dradarioId)
            .appendPath("bundle")
            .appendPath(applicationId)
            .appendPath("subscribed")
            .appendOsParameter()
            .build()
            .toString()
    }

    internal fun fetchSubscriptionStatus(applicationId: String, dradarioId: String): SubscribedStatusResponse {
        with(this.openConnection(URL(buildIsSubscribedUrl(applicationId, dradarioId)))) {
            return inputStream.bufferedReader().use {
                Json.Default.decodeFromString(SubscribedStatusResponse.serializer(), it.readText())
            }
        }
    }

    fun openConnection(url: URL, method: String = "GET"): HttpURLConnection {
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = method
        // Both timeouts are in milliseconds, so connecting and each read wait at most five
        // seconds.
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        return connection
    }
}
