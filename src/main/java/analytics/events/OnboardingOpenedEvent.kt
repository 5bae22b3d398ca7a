package analytics.events

import event.Event

/**
 * A screen opened from onboarding.
 */
class OnboardingOpenedEvent : Event {
    override val eventName = "onboarding_opened"
}
