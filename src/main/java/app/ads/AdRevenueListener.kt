/*
 * Logs each MAX ad revenue callback to Firebase as a max_ad_impression event.
 */
package app.ads

import analytics2.FirebaseTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import java.util.Locale

class AdRevenueListener(
    val firebaseAnalyst: FirebaseTracker,
) : MaxAdRevenueListener {
    override fun onAdRevenuePaid(ad: MaxAd?) {
        ad ?: return
        // Locale.ENGLISH forces a dot separator, and %f gives six decimals, so 0.0025 logs as
        // 0.002500.
        firebaseAnalyst.logEvent(
            "max_ad_impression", mapOf<String, String>(
                "value" to String.format(Locale.ENGLISH, "%f", ad.revenue)
            )
        )
    }
}
