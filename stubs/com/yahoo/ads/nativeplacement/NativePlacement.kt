// Stand-in for the Yahoo Mobile SDK's native placement (com.yahoo.ads.nativeplacement), which the
// first commit imports as app.yahoo.placement: the adapter type a native ad adapter implements and
// the native placement's config. Declarations only: the members the first commit's
// app/yahoo/nativead/YahooNativeAdAdapter calls.
package app.yahoo.placement

import android.content.Context
import app.adcache.AdRequestBase
import app.yahoo.nativecontent.NativeAd
import com.yahoo.ads.AdAdapter
import com.yahoo.ads.AdContent
import com.yahoo.ads.AdSession
import com.yahoo.ads.ErrorInfo
import com.yahoo.ads.RequestMetadata

interface NativeAdAdapter {
    fun getAdContent(): AdContent?

    fun getNativeAd(): NativeAd?

    fun loadAd(adSession: AdSession, adContent: AdContent): ErrorInfo?

    fun renderAd(context: Context, height: Int, listener: AdAdapter.LoadAssetsListener?)
}

abstract class NativePlacementConfig(requestorClass: Class<*>, requestMetadata: RequestMetadata) :
    AdRequestBase(requestorClass, requestMetadata) {
    @JvmField
    var adReady = false
}
