/*
 * Turns each paid MAX ad impression into an "ad_impression_show_max" analytics event carrying the
 * ad's placement, unit, creative, network and revenue; a null ad is dropped.
 */
package app.ads.revenue

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import java.util.Locale
import ads.analytics.AnalyticsLogger

/**
 * AdRevenueLogger
 *
 * AppLovin MAX ad revenue listener that logs every paid impression
 *
 */
class AdRevenueLogger(advtLogger: AnalyticsLogger) : MaxAdRevenueListener {

    private val logger = advtLogger

    override fun onAdRevenuePaid(ad: MaxAd?) {
        if(ad == null) return

        // LinkedHashMap keeps the parameters in insertion order.
        val params = LinkedHashMap<String, String>().apply {
            this["placement"] = ad.placement
            this["ad_unit_id"] = ad.adUnitId
            // A null creative id is replaced so the map never holds null.
            this["creative_id"] = ad.creativeId ?: ""
            this["network_name"] = ad.networkName
            this["network_placement"] = ad.networkPlacement
            // Locale.ENGLISH keeps a dot separator, and %f gives six decimals, e.g. 0.0015 becomes
            // "0.001500".
            this["revenue"] = String.format(Locale.ENGLISH, "%f", ad.revenue)
        }

        logger.logEvent(
            "ad_impression_show_max",
            params
        )
    }
}
