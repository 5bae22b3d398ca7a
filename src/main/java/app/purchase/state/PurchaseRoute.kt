/*
 * Destinations the purchase flow can navigate to, each carrying what its target needs. That can be
 * the promo source that led there, the sku being bought, a web URL, the error of a failed
 * purchase, or composition content with tutorial flags. Unknown carries no data.
 */
package app.purchase.state

import error.ErrorInfo
import onboarding.PromoType2

/**
 * Purchase screen routes.
 */
sealed class PurchaseRoute {

    object Unknown : PurchaseRoute()

    class Store(
        val purchaseSource: PromoType2
    ) : PurchaseRoute()

    class Web(
        val url: String
    ) : PurchaseRoute()

    class Onboarding(
        val purchaseSource: PromoType2,
        val sku: String,
        val onboardingPagesCount: Int
    ) : PurchaseRoute()

    class Failure(
        val purchaseSource: PromoType2,
        val sku: String,
        val error: ErrorInfo
    ) : PurchaseRoute()

    class Composition(
        val compositionContent: TrialState.CompositionContent,
        val isWithTutorial: Boolean,
        val isWithTutorialAnimation: Boolean,
        val purchaseSource: PromoType2
    ) : PurchaseRoute()
}
