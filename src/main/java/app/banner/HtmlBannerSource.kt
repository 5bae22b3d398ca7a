/*
 * Contract for loading HTML banners by URL, with or without callbacks for the result.
 */
package app.banner

interface HtmlBannerSource {
    fun load(url: String)
    fun loadWithCallbacks(url: String, callbacks: HtmlLoadCallbacks)

    interface HtmlLoadCallbacks {
        fun onHtmlLoaded(htmlSourceString: String)
        fun onError(e: Throwable)
    }
}
