/*
 * Process-wide map from a campaign id to its action strategy; registering the same id again
 * replaces the earlier strategy.
 */
package promo2

import promo4.PromoAction as ActionStrategy

object StrategyRegistry {

    private val strategies = mutableMapOf<String, ActionStrategy>()

    fun register(campaignId: String, strategy: ActionStrategy) {
        strategies[campaignId] = strategy
    }

    /**
     * Throws IllegalStateException when nothing was registered for the id, so registration must
     * happen before lookup.
     */
    fun getStrategy(campaignId: String): ActionStrategy {
        return strategies[campaignId]
            ?: throw IllegalStateException("There is no action strategy for campaign with id: $campaignId")
    }
}
