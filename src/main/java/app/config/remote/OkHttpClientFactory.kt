/*
 * Builds an OkHttp client that uses the same number of seconds for its connect, read and write
 * timeouts and puts the given User-Agent on every request.
 */
package app.config.remote

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

internal fun createHttpClient(userAgent: String, timeout: Long): OkHttpClient {

    return OkHttpClient()
            .newBuilder()
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .addInterceptor {
                with(it.request().newBuilder()) {
                    // Removing the header first keeps a single User-Agent instead of adding a
                    // second one.
                    removeHeader("User-Agent")
                    addHeader("User-Agent", userAgent)
                    it.proceed(this.build())
                }
            }
            .build()
}
