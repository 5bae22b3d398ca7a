/*
 * Classifies PromoAction values by identity: an impression counts as shown, and closed or
 * failed-to-show counts as closed.
 */
package app.promo7

import promo2.PromoAction

internal fun PromoAction.isPromoShowAction(): Boolean =
    this === PromoAction.PROMO_IMPRESSION

internal fun PromoAction.isPromoCloseAction(): Boolean =
    this === PromoAction.PROMO_CLOSED || this === PromoAction.PROMO_FAILED_TO_SHOW
