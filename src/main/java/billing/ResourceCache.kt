package billing

/**
 * The subscription (premium) status the promo code reads.
 */
interface ResourceCache {

    val isSubscribed: Boolean
}
