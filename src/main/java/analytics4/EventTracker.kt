/*
 * Adapts AnalyticsTracker to a UserSessionEventHandler built from the logger and session module,
 * installing that handler through TrackerSetup once at construction and forwarding each tracked
 * event to it.
 */
package analytics4

import android.app.Application
import app.analytics2.UserSessionEventHandler
import app.session.SessionModule
import event.Event as AnalyticsEvent
import logger.EventLogger as Logger
import tracking.AnalyticsTracker
import tracking.TrackerSetup

class EventTracker(
    application: Application,
    userSessionManager: SessionModule,
    logger: Logger,
) : AnalyticsTracker {
    private val tracker = UserSessionEventHandler(logger, userSessionManager)

    init {
        TrackerSetup.install(tracker, application, TrackerSetup.Config(true))
    }

    override fun track(event: AnalyticsEvent) = tracker.handle(event)
}
