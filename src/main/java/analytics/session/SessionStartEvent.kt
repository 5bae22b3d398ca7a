package analytics.session

import events.Event

/**
 * Carries the session count that milestone logging checks against fixed values.
 */
data class SessionStartEvent(val sessionNumber: Int) : Event
