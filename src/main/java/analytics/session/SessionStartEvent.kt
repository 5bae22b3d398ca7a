/*
 * Event carrying a session number, always named session_start.
 */
package analytics.session

import event.Event

data class SessionStartEvent(val sessionNumber: Int) : Event {
    override val eventName get() = "session_start"
}
