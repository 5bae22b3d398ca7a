/*
 * Counts recorded promo actions in a value holder and reports the limit as reached once the count
 * hits limit.value.
 */
package app.promo5

import limits.Limit
import logging.LogSink
import promo2.PromoAction
import storage.limits.ValueHolder

internal class CountLimitHandler(
    limit: Limit,
    targetPromoActionType: PromoAction,
    logger: LogSink,
    private val countHolder: ValueHolder<Int>
) : PromoLimitHandler(
    limit = limit,
    targetPromoActionType = targetPromoActionType,
    logger = logger
) {

    /**
     * Each call adds one and logs the new count.
     */
    override fun recordAction() {
        countHolder.value++
        logAction("Incremented")
    }

    /**
     * Inclusive: with limit.value 3, the third recorded action makes this true.
     */
    override fun isLimitReached(): Boolean {
        return countHolder.value >= limit.value
    }

    /**
     * Reached through checkLimit when limit.resetOnAppUpdate is set.
     */
    override fun resetCounter() {
        countHolder.value = 0
        logAction("Reset")
    }

    private fun logAction(actionStr: String) {
        val actionMessage = "$actionStr counter for promo action $targetPromoActionType " +
                "for limit with id '${limit.id}' and name '${limit.name}'. " +
                "Current value: ${countHolder.value}"
        logMessage(actionMessage)
    }
}
