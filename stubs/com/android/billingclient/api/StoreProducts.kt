// Stand-in for the Play store's catalogue behind the Play Billing client (not served here): the
// products the app asks for (the paywall's subscription, named in the promo config's "inapps" and
// the "onboarding" feature), each with its price and billing period, as the store would answer.
package com.android.billingclient.api

import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.PricingPhases
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails

internal object StoreProducts {

    private val products = listOf(
        ProductDetails(
            productId = "1year3dtrial49.99",
            productType = BillingClient.ProductType.SUBS,
            name = "Premium",
            description = "All packs and pro features",
            oneTimePurchaseOfferDetails = null,
            subscriptionOfferDetails = listOf(
                SubscriptionOfferDetails(
                    offerToken = "1year3dtrial49.99-offer",
                    offerTags = emptyList(),
                    pricingPhases = PricingPhases(
                        listOf(
                            PricingPhase("Free", 0, "USD", "P3D"),
                            PricingPhase("$49.99", 49_990_000, "USD", "P1Y"),
                        )
                    ),
                )
            ),
        ),
    )

    fun find(productId: String, productType: String): ProductDetails? =
        products.firstOrNull { it.productId == productId && it.productType == productType }

    fun typeOf(productId: String): String? = products.firstOrNull { it.productId == productId }?.productType
}
