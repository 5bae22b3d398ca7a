// Stand-in for the Yahoo Mobile SDK's native ad controller (com.yahoo.ads.yahoonativecontroller),
// which the first commit imports as app.yahoo.nativecontent: the native ad and its builder, as
// app/yahoo/nativead/YahooNativeAdAdapter calls them. Like the rest of the Yahoo stand-in it fills
// no ad: the builder reports no fill, so no native ad is ever built.
package app.yahoo.nativecontent

import com.yahoo.ads.AdAdapter
import com.yahoo.ads.AdContent
import com.yahoo.ads.AdSession
import com.yahoo.ads.ErrorInfo

interface NativeAd

interface YahooNativeAd : NativeAd {
    fun loadComponents(adReady: Boolean, height: Int, listener: AdAdapter.LoadAssetsListener)
}

class NativeAdBuilder {
    fun prepare(adSession: AdSession, adContent: AdContent): ErrorInfo? =
        ErrorInfo(NativeAdBuilder::class.java.name, "No fill", com.yahoo.ads.YASAds.ERROR_NO_FILL)

    fun build(): YahooNativeAd = throw IllegalStateException("No native ad was prepared")
}
