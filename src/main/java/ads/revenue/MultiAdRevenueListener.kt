/*
 * Fans each MaxAd revenue callback out to every added listener, in the order they were added.
 */
package ads.revenue

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener

class MultiAdRevenueListener : MaxAdRevenueListener {

    private val listeners = mutableListOf<MaxAdRevenueListener>()

    fun addListener(listener: MaxAdRevenueListener) {
        listeners += listener
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        listeners.forEach { it.onAdRevenuePaid(ad) }
    }
}
