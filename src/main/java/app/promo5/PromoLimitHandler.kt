/*
 * Base for promo limit handlers, holding the limit, action type and log sink; subclasses supply
 * the counting and the reset.
 */
package app.promo5

import limits.Limit
import logging.LogSink
import promo2.PromoAction

internal abstract class PromoLimitHandler(

    protected val limit: Limit,
    override val targetPromoActionType: PromoAction,
    private val logger: LogSink
) : PromoHandler {

    /**
     * Resets the counter only when the limit has resetOnAppUpdate set; otherwise it does nothing.
     */
    final override fun checkLimit() {
        if (limit.resetOnAppUpdate) {
            resetCounter()
        }
    }

    protected abstract fun resetCounter()

    protected fun logMessage(message: String) {
        logger.verbose("PromoLimitHandler", message)
    }
}
