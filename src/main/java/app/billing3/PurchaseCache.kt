/*
 * Keeps billing state in memory: purchases keyed by product id, and Product entries built from
 * Play Billing ProductDetails. Each put method either merges into its stored collection or
 * replaces it, and each add method is the merging shortcut. A one-time product yields at most one
 * Product, while a subscription yields one Product for each offer, numbered by its position. That
 * is why findProduct looks up by both id and offer index. The backing collections are concurrent,
 * and the getters return snapshot copies.
 */
package app.billing3

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

import app.billing.BillingPeriod

import app.billing2.Product

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class PurchaseCache {

    fun addPurchases(purchases: List<Purchase>?) {
        return putPurchases(purchases = purchases, replace = false)
    }

    fun putPurchases(purchases: List<Purchase>?, replace: Boolean) {
        if (purchases != null) {
            if (replace) {
                this.purchases.clear()
            }
            // Each purchase is keyed by its first product id, and a later purchase with the same
            // id overwrites the earlier one; first() throws NoSuchElementException on a purchase
            // with no products.
            purchases.forEach { purchase ->
                this.purchases[purchase.products.first()] = purchase
            }
        }
    }

    fun addSkuDetails(skuDetails: List<ProductDetails>?) {
        return putSkuDetails(skuDetails = skuDetails, replace = false)
    }

    /**
     * A null list leaves the cache untouched, even when replace is true.
     */
    fun putSkuDetails(skuDetails: List<ProductDetails>?, replace: Boolean) {
        if (skuDetails != null) {
            if (replace) {
                this.products.clear()
            }
            skuDetails.forEach { skuDetail ->
                if (skuDetail.productType == BillingClient.ProductType.INAPP) {
                    val product = skuDetail.toOneTimeProduct()
                    if (product != null) {
                        this.products.add(product)
                    }
                } else {
                    val products = skuDetail.toSubscriptionProducts()
                    this.products.addAll(products)
                }
            }
        }
    }

    /**
     * For example, 1,990,000 micros becomes 1.99.
     */
    fun convertMicros(priceMicros: Float): Float {
        return priceMicros / 1_000_000f
    }

    /**
     * Returns the first stored product matching both the id and the offer index, or null if none
     * does.
     */
    fun findProduct(sku: String, offerIndex: Int): Product? {
        return products.firstOrNull { product ->
            product.sku == sku && product.offerIndex == offerIndex
        }
    }

    /**
     * The copy means callers never see later changes to the set.
     */
    fun getProducts(): List<Product> {
        return this.products.toList()
    }

    fun getPurchase(sku: String): Purchase? {
        return this.purchases[sku]
    }

    fun getPurchases(): List<Purchase> {
        return this.purchases.values.toList()
    }

    /**
     * Returns the removed purchase, or null if none was stored under that id.
     */
    fun removePurchase(sku: String): Purchase? {
        return this.purchases.remove(sku)
    }

    /**
     * Unlike putPurchases, a purchase with no products is skipped here instead of throwing.
     */
    fun putPurchase(purchase: Purchase) {
        purchase.products.firstOrNull()?.let { id ->
            this.purchases[id] = purchase
        }
    }

    private val products = CopyOnWriteArraySet<Product>()
    private val purchases = ConcurrentHashMap<String, Purchase>()
    private val offerCounts = ConcurrentHashMap<String, Int>()

    /**
     * Returns null when there are no one-time offer details, and putSkuDetails then adds nothing.
     */
    private fun ProductDetails.toOneTimeProduct(): Product? {
        return oneTimePurchaseOfferDetails?.let { offer ->
            Product(
                sku = productId,
                priceAmount = convertMicros(priceMicros = offer.priceAmountMicros.toFloat()),
                price = offer.formattedPrice,
                name = name,
                description = description,
                currency = offer.priceCurrencyCode,
            )
        }
    }

    private fun ProductDetails.toSubscriptionProducts(): List<Product> {
        // Stores the offer count per product id. A null offer list gives an empty result through
        // orEmpty.
        return subscriptionOfferDetails?.let { offerDetails ->
            offerCounts[productId] = offerDetails.size
            offerDetails.mapIndexed { offerIndex, offerDetail ->
                val phases = offerDetail.pricingPhases.pricingPhaseList
                // The last pricing phase is taken as the recurring price; last() throws on an
                // empty phase list.
                val mainPhase = phases.last()
                val trialPhase = phases.firstOrNull { it.priceAmountMicros == 0L }
                // For phases [0, 990000, 4990000] micros, the trial is the first phase, the intro
                // is the second at 0.99, and the main price is 4.99.
                val introPhase = phases.firstOrNull {
                    it.priceAmountMicros > 0L && it.priceAmountMicros < mainPhase.priceAmountMicros
                }
                Product(
                    sku = productId,
                    productType = Product.ProductType.SUBSCRIPTION,
                    priceAmount = convertMicros(priceMicros = mainPhase.priceAmountMicros.toFloat()),
                    price = mainPhase.formattedPrice,
                    name = name,
                    description = description,
                    currency = mainPhase.priceCurrencyCode,
                    subscriptionPeriod = mainPhase.billingPeriod,
                    offerTags = offerDetail.offerTags,
                    offerIndex = offerIndex,
                    freeTrialPeriod = trialPhase?.billingPeriod?.let { BillingPeriod.parse(text = it) },
                    introductoryPricePeriod = introPhase?.billingPeriod?.let { BillingPeriod.parse(text = it) },
                    introductoryPrice = introPhase?.formattedPrice,
                    introductoryPriceAmount = introPhase?.let { convertMicros(priceMicros = it.priceAmountMicros.toFloat()) }
                )
            }
        }.orEmpty()
    }
}
