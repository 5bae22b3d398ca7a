/*
 * The six promo lifecycle events reported through PromoEventTracker.trackAction.
 */
package promo2

enum class PromoAction {

    PROMO_IMPRESSION, PROMO_CLICKED, PROMO_CANCELED, PROMO_CLOSED,
    PROMO_FAILED_TO_SHOW, PROMO_PRECACHE
}
