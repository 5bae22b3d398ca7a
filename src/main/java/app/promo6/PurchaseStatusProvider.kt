/*
 * Answers isSubscribed from the premium settings, blocking the caller on every read until the
 * hasPremium Single emits.
 */
package app.promo6

import app.consent.ConsentListener
import app.premium.PremiumSettings
import billing.ResourceCache
import purchase.Purchaser

class PurchaseStatusProvider(
    private val purchaser: () -> Purchaser,
    private val settings: PremiumSettings,
    private val crashlytics: ConsentListener
) : ResourceCache {

    override val isSubscribed get() = settings.hasPremium.blockingGet()
}
