/*
 * Contract for a promo action limit: check it, query it and record actions.
 */
package app.promo5

import promo2.PromoAction

interface PromoHandler {

    val targetPromoActionType: PromoAction

    fun checkLimit()

    fun isLimitReached(): Boolean

    fun recordAction()
}
