/*
 * Handles SessionStartEvent by always logging a plain session_start event, then logging a second,
 * numbered event when the session number is one of the milestones.
 */
package analytics.session

import analytics.events.AnalyticsEventName
import event.Event
import handler.EventHandler
import logger.EventLogger as AnalyticsLogger

class SessionStartLogger(
    private val logger: AnalyticsLogger
) : EventHandler<SessionStartEvent>() {

    // Session numbers that get their own analytics event
    private val milestones = intArrayOf(1, 3, 5, 10)

    override val filter: (Event) -> Boolean = { event -> event is SessionStartEvent }

    override fun handle(event: SessionStartEvent) {
        logSessionStart()
        logMilestone(event.sessionNumber)
    }

    fun logSessionStart() {
        logger.log("session_start")
    }

    fun logMilestone(sessionNumber: Int) {
        // Any session number outside 1, 3, 5 and 10, for example 2 or 0, logs nothing extra.
        if (milestones.contains(sessionNumber)) {
            logger.log(AnalyticsEventName.getSessionsStartN(sessionNumber))
        }
    }
}
