/*
 * Forwards each AppLovin MAX paid-revenue callback to AppsFlyer's ad revenue logging, tagged with
 * ad unit, mapped ad type, placement and country. The activity is held only weakly, so the country
 * lookup through the SDK yields an empty string once the activity is gone.
 */
package adrevenue

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.sdk.AppLovinSdk
import com.appsflyer.adrevenue.AppsFlyerAdRevenue
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import java.lang.ref.WeakReference
import java.util.Currency
import java.util.Locale

class AppLovinAdRevenueTracker(activity: Activity) : MaxAdRevenueListener {

    /**
     * A weak reference lets the activity be collected even while the SDK still holds this
     * listener.
     */
    private val activityRef = WeakReference(activity)

    fun getAdType(ad: MaxAd): String {
        val adType = when (ad.format) {
            MaxAdFormat.REWARDED -> AppsFlyerAdNetworkEventType.REWARDED
            MaxAdFormat.BANNER -> AppsFlyerAdNetworkEventType.BANNER
            MaxAdFormat.INTERSTITIAL -> AppsFlyerAdNetworkEventType.INTERSTITIAL
            MaxAdFormat.NATIVE -> AppsFlyerAdNetworkEventType.NATIVE
            else -> null
        }

        // Any format other than the four matched above reports its own display name instead.
        return adType?.toString() ?: ad.format.displayName
    }

    fun getSdk(): AppLovinSdk? {
        // Returns null once the activity has been collected.
        return activityRef.get()?.let { AppLovinSdk.getInstance(it) }
    }

    override fun onAdRevenuePaid(ad: MaxAd?) {
        // A null ad is dropped without logging anything.
        if (ad == null) return

        val additionalParameters = mutableMapOf<String, String>()
        additionalParameters["ad_unit"] = ad.adUnitId
        additionalParameters["ad_type"] = getAdType(ad)
        additionalParameters["placement"] = ad.networkPlacement
        // Falls back to an empty string if the SDK, its configuration or the country code is
        // unavailable.
        additionalParameters["country"] = getSdk()?.configuration?.countryCode ?: ""

        AppsFlyerAdRevenue.logAdRevenue(
            ad.networkName,
            MediationNetwork.applovinmax,
            Currency.getInstance(Locale.US),
            ad.revenue,
            additionalParameters,
        )
    }

}
