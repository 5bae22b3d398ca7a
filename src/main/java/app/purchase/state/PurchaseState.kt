/*
 * States the purchase screen can be in: idle, loading, purchase and restore outcomes, a price or
 * URL to show, onboarding content, and two kinds of failure.
 */
package app.purchase.state

import com.dradario.layers.util.promo.feature.OnboardingFeature

sealed class PurchaseState {

    object Idle : PurchaseState()

    object Loading : PurchaseState()

    object Purchased : PurchaseState()

    object Restored : PurchaseState()

    object Error : PurchaseState()

    class Url(val url: String) : PurchaseState()

    class PriceLoaded(val price: String) : PurchaseState()

    class Onboarding(
        val feature: OnboardingFeature,
        val academyPacks: List<String>,
        val privacyPolicyUrl: String,
        val isWithTutorialAnimation: Boolean
    ) : PurchaseState()

    /**
     * A data class, so two failures holding equal throwables compare equal. The plain classes
     * above compare by identity instead, and the objects are singletons.
     */
    data class ProductBuyFailure(val throwable: Throwable) : PurchaseState()

    data class NoConnection(val sku: String, val throwable: Throwable) : PurchaseState()
}
