/*
 * Fetches HTML banners by URL and keeps them in a ConfigCache keyed by the URL's file base name.
 * Both public entry points go through fetchHtml: a cache hit answers at once. A miss runs a GET on
 * the IO scheduler and delivers the first response on the main thread to HtmlLoadObserver. The
 * observer stores the body and forwards it, or an error, to the optional callbacks.
 */
package app.banner

import android.content.Context
import android.util.Log
import app.ui.util2.getFileBaseName as getFileName
import loader.ConfigLoaderApi
import loader.HtmlResponse
import okhttp3.OkHttpClient
import okhttp3.Request

class HtmlBannerLoader(val cache: ConfigCache, private val context: Context) : HtmlBannerSource {

    override fun load(url: String) {
        fetchHtml(url, null)
    }

    override fun loadWithCallbacks(url: String, callbacks: HtmlBannerSource.HtmlLoadCallbacks) {
        fetchHtml(url, callbacks)
    }

    /**
     * A cache hit answers synchronously, otherwise the page is fetched and cached. With load()
     * there are no callbacks, so a cache hit does nothing.
     */
    private fun fetchHtml(url: String, callbacks: HtmlBannerSource.HtmlLoadCallbacks?) {
        if (isCached(url)) {
            // debug message is built but not logged
            "Htlm banner is getting from cache by $url."
            callbacks?.onHtmlLoaded(getCachedHtml(url))
        } else {
            // debug message is built but not logged
            "Start loading html banner from $url."
            // Each uncached call builds a new OkHttpClient, and the cache fills only on success,
            // so a repeat call before the first finishes starts a second request.
            val loadRequest = ConfigLoaderApi.load(
                Request.Builder().url(url).get().build(),
                OkHttpClient()
            )
            // firstElement keeps only the first emitted response and turns the stream into a
            // Maybe, matching the observer type.
            loadRequest.firstElement().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(HtmlLoadObserver(url, callbacks, cache))
        }
    }

    /**
     * Two URLs with the same file base name share one cache entry.
     */
    fun isCached(url: String): Boolean = cache.contains(getFileName(url))

    private fun getCachedHtml(url: String): String {
        val fileName = getFileName(url)
        return cache.get(fileName, String::class.java) as String
    }

    companion object {
        private val TAG = HtmlBannerLoader::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }

    private class HtmlLoadObserver(private val url: String, private val callbacks: HtmlBannerSource.HtmlLoadCallbacks?, private val cache: ConfigCache) : io.reactivex.observers.DisposableMaybeObserver<HtmlResponse>() {
        override fun onSuccess(response: HtmlResponse) {
            val body = response.body
            // A null body is reported as an error and nothing is cached.
            if (body != null) {
                cache.save(getFileName(url), body)
                callbacks?.onHtmlLoaded(body)
            } else {
                callbacks?.onError(IllegalArgumentException("No response body!"))
            }
        }

        override fun onComplete() {
            // debug message is built but not logged
            getTag()
            "Loading html banner from $url finished successfully."
        }

        override fun onError(e: Throwable) {
            Log.e(getTag(), "Error has occurred during loading html banner from $url", e)
            callbacks?.onError(e)
        }
    }

}
