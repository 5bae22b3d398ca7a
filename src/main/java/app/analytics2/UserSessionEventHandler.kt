/*
 * Feeds CommonEventHandler a flow of session-start events derived from the session module's
 * sessionFlow. MappedFlow is cold: each collect call collects upstream anew, and MappedCollector
 * turns every SessionNumber into a SessionStartEvent holding its number.
 */
package app.analytics2

import app.session.SessionModule
import app.session.SessionNumber
import eventhandler.CommonEventHandler
import analytics.session.SessionStartEvent as SessionNumberEvent
import logger.EventLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserSessionEventHandler(
    logger: EventLogger,
    userSessionManager: SessionModule,
) : CommonEventHandler(
    logger, MappedFlow(userSessionManager.sessionFlow)
) {
    private class MappedFlow(
        val upstream: Flow<SessionNumber>,
    ) : Flow<SessionNumberEvent> {
        override suspend fun collect(collector: FlowCollector<SessionNumberEvent>) {
            upstream.collect(MappedCollector(collector))
        }

        private class MappedCollector(
            private val collector: FlowCollector<SessionNumberEvent>,
        ) : FlowCollector<SessionNumber> {
            override suspend fun emit(value: SessionNumber) {
                // Suspends until the downstream collector handles the event, so upstream waits on
                // it.
                collector.emit(SessionNumberEvent(value.number))
            }
        }
    }
}
