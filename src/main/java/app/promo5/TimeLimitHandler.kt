/*
 * Treats a limit as a cooldown: after a recorded action the limit counts as reached until
 * limit.value seconds have passed.
 */
package app.promo5

import java.util.concurrent.TimeUnit
import limits.Limit
import logging.LogSink
import promo2.PromoAction
import storage.limits.ValueHolder

internal class TimeLimitHandler(
    limit: Limit,
    targetPromoActionType: PromoAction,
    logger: LogSink,
    private val lastActionTimeHolder: ValueHolder<Long>
) : PromoLimitHandler(
    limit = limit,
    targetPromoActionType = targetPromoActionType,
    logger = logger
) {

    /**
     * limit.value is in seconds; 60 becomes 60,000 ms.
     */
    private val limitMillis: Long = TimeUnit.SECONDS.toMillis(limit.value.toLong())

    override fun recordAction() {
        lastActionTimeHolder.value = System.currentTimeMillis()
        logAction("Updated")
    }

    /**
     * Reached while no more than limitMillis has passed since the last action, boundary included.
     * Example: limit 60 s, action at T, check at T + 30,000 ms gives 30,000 <= 60,000, so true; at
     * T + 61,000 it is false.
     */
    override fun isLimitReached(): Boolean {
        return System.currentTimeMillis() - lastActionTimeHolder.value <= limitMillis
    }

    /**
     * A zero time makes the elapsed value the whole current epoch time, so the limit reads as not
     * reached unless limitMillis is that large.
     */
    override fun resetCounter() {
        lastActionTimeHolder.value = 0
        logAction("Reset")
    }

    private fun logAction(actionStr: String) {
        val actionMessage = "$actionStr last action time for promo action " +
                "'$targetPromoActionType' " +
                "for limit with id '${limit.id}' and name '${limit.name}'. " +
                "Current value: ${lastActionTimeHolder.value}"
        logMessage(actionMessage)
    }
}
