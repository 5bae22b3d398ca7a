/*
 * Turns purchase route events into analytics calls. accept sends each PurchaseRoute subtype to its
 * own handler, which reports either through the shared common event handler or through the
 * purchase tracker. Purchases made from onboarding also emit trial-start or subscription-result
 * events. The class keeps no mutable state, so routes can arrive in any order.
 */
package purchase3

import eventhandler.CommonEventHandler as CommonEventsHandler
import analytics.events.OnboardingOpenedEvent
import analytics.events.SubscriptionResultEvent
import analytics.events.TrialStartEvent
import app.billing2.Product
import app.billing2.Product.ProductType
import app.purchase.state.PurchaseRoute
import billing.exception.toUserMessage
import io.reactivex.functions.Consumer
import onboarding.PromoType2
import purchase.analytics.PurchaseProduct
import purchase.analytics.PurchaseLegality
import academy.model.AcademyScreenArgument.LaunchSource
import purchases.analytics.PurchaseTracker

class NewsEventHandler(
    private val commonEventsHandler: CommonEventsHandler,
    private val purchaseAnalytics: PurchaseTracker
) : Consumer<PurchaseRoute> {

    /**
     * As an RxJava Consumer this runs once per emitted route; any route type other than these four
     * is silently ignored.
     */
    override fun accept(news: PurchaseRoute) {
        when (news) {
            is PurchaseRoute.Onboarding -> handlePurchaseSuccess(news)
            is PurchaseRoute.Failure -> handlePurchaseError(news)
            is PurchaseRoute.Composition -> handlePurchaseRestored(news)
            is PurchaseRoute.Store -> handleSubscriptionCancelled(news)
            else -> Unit
        }
    }

    private fun trackTrialStart(
        onboardingPages: Int
    ) {
        commonEventsHandler.handle(TrialStartEvent(onboardingPages))
    }

    private fun trackSubscriptionResult(purchased: Boolean) {
        commonEventsHandler.handle(SubscriptionResultEvent.create(purchased))
    }

    private fun trackPurchaseFailure(sku: String, throwable: Throwable, purchaseSource: PromoType2) {
        // A failure has only the SKU, so a subscription Product is built from it and mapped
        // through toPurchaseModel before tracking.
        val product = Product(sku, ProductType.SUBSCRIPTION).toPurchaseModel()
        // The throwable is turned into a user-facing message, and that message is what the tracker
        // records as the error.
        val error = throwable.toUserMessage()
        purchaseAnalytics.trackPurchase(product, purchaseSource, error)
    }

    private fun trackPurchaseSuccess(skus: List<String>, purchaseSource: PromoType2) {
        purchaseAnalytics.trackSkus(skus, purchaseSource)
    }

    fun handlePurchaseSuccess(news: PurchaseRoute.Onboarding) {
        if (news.purchaseSource == PromoType2.ONBOADRING) {
            // The count sent is one more than the route carries: onboardingPagesCount 3 yields
            // TrialStartEvent(4).
            trackTrialStart(news.onboardingPagesCount + 1)
        }
        // The single SKU is wrapped in a list because the tracker takes several SKUs at once.
        trackPurchaseSuccess(listOf(news.sku), news.purchaseSource)
    }

    fun handlePurchaseError(news: PurchaseRoute.Failure) {
        trackPurchaseFailure(news.sku, news.error.exception, news.purchaseSource)
    }

    fun handlePurchaseRestored(news: PurchaseRoute.Composition) {
        // A Composition route counts as a successful subscription result, but only for the
        // onboarding source.
        if (news.purchaseSource == PromoType2.ONBOADRING) {
            trackSubscriptionResult(true)
        }
    }

    fun onScreenOpened(launchSource: LaunchSource) {
        // Only the OB launch source emits the onboarding-opened event; every other source does
        // nothing.
        if (launchSource == LaunchSource.OB) {
            commonEventsHandler.handle(OnboardingOpenedEvent())
        }
    }

    /**
     * Subscription flag, legality and quantity are fixed here, whatever the Product holds.
     */
    private fun Product.toPurchaseModel(): PurchaseProduct = PurchaseProduct(
        sku = sku,
        isSubscription = true,
        isTrial = hasFreeTrial,
        price = priceAmount,
        currency = currency,
        orderId = orderId,
        purchaseToken = purchaseToken,
        legalityState = PurchaseLegality.LEGAL,
        quantity = 1
    )

    private fun handleSubscriptionCancelled(news: PurchaseRoute.Store) {
        // A Store route reports a failed subscription result, again only for onboarding.
        if (news.purchaseSource == PromoType2.ONBOADRING) {
            trackSubscriptionResult(false)
        }
    }
}
