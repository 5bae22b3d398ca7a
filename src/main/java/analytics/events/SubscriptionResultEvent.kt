package analytics.events

import event.Event

/**
 * The result of an onboarding subscription: bought or not.
 */
class SubscriptionResultEvent private constructor(val purchased: Boolean) : Event {
    override val eventName get() = if (purchased) "subscription_result_purchased" else "subscription_result_cancelled"

    companion object {
        fun create(purchased: Boolean) = SubscriptionResultEvent(purchased)
    }
}
