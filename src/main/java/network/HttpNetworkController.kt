/*
 * Performs HTTP calls with HttpURLConnection on the IO dispatcher and wraps the outcome in a
 * NetworkResponse. The GET, POST and PUT helpers delegate to request, passing a reader that turns
 * the body into text. request applies options and headers, writes any body, reads the status, then
 * hands the input stream to the caller's function. Any exception becomes an Error carrying the
 * status code captured in the finally block, or 0 when none was recorded.
 */
package network

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import extensions.readText
import java.io.InputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HttpNetworkController(private val context: Context) : NetworkController {
    override suspend fun putRequest(
        url: String,
        body: String?,
        options: HttpRequestOptions
    ): NetworkResponse<String> =
        request(url, body, "PUT", options) { it.readText() }

    override suspend fun postRequest(
        url: String,
        body: String?,
        options: HttpRequestOptions
    ): NetworkResponse<String> =
        request(url, body, "POST", options) { it.readText() }

    override suspend fun <T> request(
        url: String,
        body: String?,
        method: String,
        options: HttpRequestOptions,
        function: suspend (InputStream) -> T
    ): NetworkResponse<T> {
        return withContext(Dispatchers.IO) {
            var responseCode = 0
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    with(connection) {
                        instanceFollowRedirects = options.followRedirects
                        readTimeout = options.readTimeout
                        connectTimeout = options.connectTimeout
                        requestMethod = method
                        val patchMethod = method == "PATCH"
                        // PATCH is sent as POST with a method override header
                        if (patchMethod) {
                            requestMethod = "POST"
                            setRequestProperty("X-HTTP-Method-Override", "PATCH")
                        }
                        setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(context))
                        setRequestProperty("Accept", "*/*")
                        setRequestProperty("Accept-Language", "en-us")
                        // Applied after the defaults, so a caller's header with the same name
                        // replaces User-Agent, Accept or Accept-Language.
                        options.additionalHeaders.forEach { (key, value) ->
                            setRequestProperty(key, value)
                        }

                        if (method == "POST" || method == "PUT" || patchMethod) {
                            if (body != null) {
                                val bytes = body.toByteArray()
                                // The fixed length is the byte count, which matches the UTF-8
                                // writer below: a body "é" is 1 character but 2 bytes.
                                setFixedLengthStreamingMode(bytes.size)
                                doOutput = true
                                OutputStreamWriter(outputStream, Charsets.UTF_8).use { out ->
                                    out.write(body)
                                }
                            }
                        }

                        // Content length is -1 when the server sends no length.
                        val contentLength = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            this.contentLengthLong
                        } else {
                            this.contentLength.toLong()
                        }
                        // An error status makes inputStream throw below. Through the finally
                        // block, the outer catch then turns, for example, a 404 into Error(404,
                        // ...).
                        val code = this.responseCode
                        val responseData = function.invoke(inputStream)
                        val responseHeaders = headerFields

                        NetworkResponse.Success(code, responseData, responseHeaders, contentLength)
                    }
                } finally {
                    // Captured before disconnect so the catch can report the status alongside the
                    // exception text.
                    responseCode = connection.responseCode
                    connection.disconnect()
                }
            } catch (e: Exception) {
                NetworkResponse.Error(responseCode, e.toString())
            }
        }
    }

    override suspend fun getRequest(
        url: String,
        options: HttpRequestOptions
    ): NetworkResponse<String> =
        request(url, null, "GET", options) { it.readText() }
}
