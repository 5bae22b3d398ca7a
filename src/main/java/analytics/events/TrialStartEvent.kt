package analytics.events

import event.Event

/**
 * A trial started from onboarding, after [onboardingPages] pages.
 */
data class TrialStartEvent(val onboardingPages: Int) : Event {
    override val eventName get() = "trial_start_$onboardingPages"
}
