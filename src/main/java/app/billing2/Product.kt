package app.billing2

/**
 * Class represents an in-app product
 *
 * @param sku             id of your product
 * @param productType      type of product
 * @property isBought      is this product bought
 * @property orderId       id of order
 * @property purchaseToken token of the purchase
 * @property priceAmount   price
 * @property price         readable price
 * @property name          name of product
 * @property description   description
 * @property currency      price currency
 * @property trialPeriod   period of trial for SUBSCRIPTION etc
 * @property subscriptionPeriod period of subscription for SUBSCRIPTION etc
 * @property legalityState detection of product legality. NOT_DETECTED by default
 */
class Product(
    val sku: String,
    var isBought: Boolean = false,
    val productType: ProductType = ProductType.SUBSCRIPTION,
    var orderId: String = "",
    var purchaseToken: String = "",
    val priceAmount: Float = 0f,
    val price: String = "",
    val name: String = "",
    val description: String = "",
    val currency: String = "",
    val trialPeriod: Long = 0L,
    val freeTrialPeriod: Period? = null,
    val introductoryPricePeriod: Period? = null,
    val introductoryPrice: String? = null,
    val introductoryPriceAmount: Float? = null,
    var legalityState: LegalityState = LegalityState.NOT_DETECTED,
    val subscriptionPeriod: String = "",
    val offerIndex: Int = 0,
    val offerTags: List<String> = emptyList()
) {

    constructor(sku: String, type: ProductType) : this(sku, false, type)

    /**
     * Null or unknown type strings become NON_CONSUMABLE, not the primary constructor's
     * SUBSCRIPTION default.
     */
    constructor(sku: String, type: String?) : this(sku, ProductType.fromType(type))

    /**
     * Same as hasFreeTrial; trialPeriod is not consulted.
     */
    val isTrialAvailable: Boolean
        get() = hasFreeTrial

    val hasFreeTrial: Boolean
        get() = !freeTrialPeriod.isNullOrZero()

    val isConsumable: Boolean
        get() = productType == ProductType.CONSUMABLE

    val isSubscription: Boolean
        get() = productType == ProductType.SUBSCRIPTION

    override fun toString(): String {
        // Prints "IaProduct", not the class name, and writes orderId and purchaseToken as they
        // are.
        return "IaProduct(sku='" + sku +
            "', isBought=" + isBought +
            ", productType=" + productType +
            ", orderId='" + orderId +
            "', purchaseToken='" + purchaseToken +
            "', priceAmount=" + priceAmount +
            ", price='" + price +
            "', name='" + name +
            "', description='" + description +
            "', currency='" + currency +
            "', trialPeriod=" + trialPeriod +
            ", freeTrialPeriod=" + freeTrialPeriod +
            ", introductoryPricePeriod=" + introductoryPricePeriod +
            ", introductoryPrice=" + introductoryPrice +
            ", introductoryPriceAmount=" + introductoryPriceAmount +
            ", legalityState=" + legalityState +
            ", subscriptionPeriod='" + subscriptionPeriod +
            "', offerIndex=" + offerIndex +
            ", offerTags=" + offerTags +
            ")"
    }

    /**
     * Products start as NOT_DETECTED; the var allows the state to change after checking.
     */
    enum class LegalityState {
        NOT_DETECTED,
        FAKE,
        LEGAL
    }

    /**
     * These strings are what fromType matches against, exactly and case-sensitively.
     */
    enum class ProductType(val type: String) {
        NON_CONSUMABLE("nonConsumable"), CONSUMABLE("consumable"), SUBSCRIPTION("subscription");

        companion object Factory {
            /**
             * For example, "consumable" gives CONSUMABLE, while "Consumable" or null gives
             * NON_CONSUMABLE.
             */
            fun fromType(type: String?): ProductType {
                values().forEach {
                    if (type == it.type) return it
                }
                return NON_CONSUMABLE
            }
        }
    }
}
