/*
 * Loads the remote config by POSTing a JSON request, and falls back to the cached or bundled
 * default config when there is no network, the call fails, the status is not 2xx or the response
 * reports an error. fetchConfig builds the request on an Rx io thread and runs it through
 * ConfigLoaderApi with a new client for each call. It maps the first result through
 * LoaderResultMapper and delivers it on the main thread. Analytics get a start event and, on each
 * delivery path, a finish event with a reason on failure.
 */
package app.config.remote

import analytics.ConfigAnalyticsSender
import android.annotation.SuppressLint
import android.content.Context
import app.banner.ConfigCache
import app.config.api.ConfigLoadListener
import app.config.api.ConfigLoader
import app.config.api.ConfigRequestFactory
import app.config.api.NetworkUtils
import com.dradario.custompromos.loader.ConfigResponse
import device.info.DeviceInfoResolver
import etag.EtagStore
import java.io.IOException
import java.util.concurrent.Callable
import loader.ConfigLoaderApi
import loader.HtmlResponse
import logging.LogSink
import okhttp3.Request
import io.reactivex.Single
import io.reactivex.functions.Function
internal class OkHttpConfigLoader(private val context: Context,
                                  private val jsonParser: kotlinx.serialization.json.Json,
                                  private val deviceInfoResolver: DeviceInfoResolver,
                                  private val configAssetFilePath: String,
                                  override val loadTimeoutSec: Long,
                                  private val cache: ConfigCache,
                                  private val etagStore: EtagStore,
                                  private val logger: LogSink,
                                  private val url: String,
                                  private val configRequestDataProvider: ConfigRequestFactory,
                                  private val configAnalyticsSender: ConfigAnalyticsSender) : ConfigLoader() {

    override val configUrl: String
        get() = url

    override val defaultConfig: ConfigResponse
        get() {
            return try {
                // An unreadable asset does not raise the IOException; takeDefault gets empty text
                // instead.
                ConfigResponse.takeDefault(NetworkUtils.readTextAndClose(context.assets.open(configAssetFilePath)))
            } catch (empty: IOException) {
                ConfigResponse.takeDefault("")
            }
        }

    override val cachedConfig: ConfigResponse
        get() {
            // The cache is keyed by the asset path, not by the url being fetched.
            val cachedConfig = cache[configAssetFilePath, ConfigResponse::class.java]
            // A cached entry that reports an error counts as missing, so the bundled default is
            // used instead.
            return if (cachedConfig == null || cachedConfig.hasError()) {
                logInfo("Cached config not found, getting default config")
                defaultConfig
            } else {
                logInfo("Getting config from cache")
                cachedConfig.copyWithSource(ConfigResponse.Source.CACHE)
            }
        }


    @SuppressLint("CheckResult")
    override fun fetchConfig(url: String, timeout: Long, listener: ConfigLoadListener) {

        configAnalyticsSender.onLoadStarted()

        if (!NetworkUtils.isNetworkAvailable(context)) {
            logInfo("No network connection. Trying to use cached or default config response")
            // This is checked before any request, so an offline device gets the fallback
            // synchronously on the calling thread.
            deliverCachedOrDefault(listener)
            configAnalyticsSender.onLoadFinished("network is not available")
            return
        }


        Single
                .fromCallable(Callable { buildRequest() })
                .flatMapObservable({
                    ConfigLoaderApi.load(it, createHttpClient(buildUserAgent(), timeout))
                })
                .firstElement()
                .map(LoaderResultMapper)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ configResponse ->
                    configAnalyticsSender.onLoadFinished(null)
                    deliverRemote(configResponse, listener)
                }, { error ->
                    logError(error)
                    // A null message yields the text "errorMessage: null".
                    configAnalyticsSender.onLoadFinished("errorMessage: " + error.message)
                    deliverCachedOrDefault(listener)
                })
    }

    private fun buildRequest(): Request {

        // The body is built inside the Callable, so it is created on the io scheduler.
        val requestEntity = configRequestDataProvider.createConfigRequest()
        val requestBody = ConfigRequestBody(jsonParser, requestEntity)

        val request = Request.Builder()
                .url(configUrl)
                .post(requestBody)

        logInfo("Making POST request to $configUrl")
        // Interpolating the body calls its toString, which serializes the entity a second time
        // just for this log line.
        logInfo("With request body: $requestBody")

        val language = deviceInfoResolver.getDeviceLanguage()

        // ETags are stored per device language. If the server answers 304 and that code reaches
        // LoaderResultMapper, it falls outside 200..299, so the listener gets the cached or
        // default config.
        if (etagStore.hasEtag(language)) {
            val eTag = etagStore.getEtag(language)
            logInfo("added ETag to request : $eTag")
            request.addHeader("If-None-Match", eTag)
        }
        return request.build()
    }

    private fun buildUserAgent() =
            (System.getProperty("http.agent") ?: "") + "/" +
                    appId + "/" +
                    appVersion

    private fun logError(error: Throwable) {
        logger.exception(TAG, error)
    }

    private fun logInfo(message: String) {
        logger.verbose(TAG, message)
    }

    private fun deliverCachedOrDefault(listener: ConfigLoadListener) {
        val cachedConfig = cachedConfig
        // Because cachedConfig already replaces an errored cache with the default, this branch
        // runs only when the default config has an error too.
        if (cachedConfig.hasError()) {
            logInfo("Cached or default config has error")
            listener.onFailure()
        } else {
            logInfo("Cached or default config received. Json: ${cachedConfig.json}")
            listener.onSuccess(cachedConfig)
        }
    }

    private fun deliverRemote(remoteResponse: ConfigResponse, listener: ConfigLoadListener) {
        if (remoteResponse.hasError()) {
            logInfo("Remote config has error. Trying to use cached or default config.")
            deliverCachedOrDefault(listener)
        } else {
            logInfo("Remote config received. Json: ${remoteResponse.json}")
            listener.onSuccess(remoteResponse)
        }
    }

    // Turns a 2xx loader result into a config response; any other status code fails the chain.
    private object LoaderResultMapper : Function<HtmlResponse, ConfigResponse> {
        override fun apply(loaderResult: HtmlResponse): ConfigResponse {
            // For example, 200 and 299 pass, while 199, 300 and 304 throw.
            return if (loaderResult.code !in 200..299) {
                throw IllegalStateException("Failed to load remote config. Error code: ${loaderResult.code}")
            } else {
                ConfigResponse.takeRemote(loaderResult.body, loaderResult.headers)
            }
        }
    }

    companion object {
        private const val TAG = "OkHttpConfigLoader"
    }
}
