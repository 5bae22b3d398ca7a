package app.ads2

/**
 * An MRAID ad: the plain ad with the page it is preloaded in and how long to wait for it.
 */
data class MraidAd(
    val ad: Ad,
    val preloadedMraidTimeout: Int,
    val preloadedMraidPlayerUrl: String,
) : Ad by ad
