package eventhandler

import analytics.session.SessionStartEvent
import analytics.session.SessionStartLogger
import android.content.Context
import event.Event
import handler.EventHandler
import install.events.BiInstallAsoEvent
import install.events.BiInstallAsoEventHandler
import install.events.BiInstallEvent
import install.events.FirebaseEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import logger.EventLogger
import sessionday.DaySessionEvent
import sessionday.DaySessionHandler

/**
 * The app's common events handler. An event of a kind with a registered handler goes to that
 * handler (session start milestones, the daily session, the one-off install events); any other
 * event is logged to [logger] under its name. Each event of [events] is a new session: once
 * [collect] runs, it is handled, followed by the session's daily and install events, whose
 * handlers log each only when it is due.
 */
open class CommonEventHandler(
    private val logger: EventLogger,
    private val events: Flow<Event>,
) {
    private val handlers = mutableMapOf<Class<out Event>, EventHandler<*>>()

    fun registerHandlers(context: Context) {
        handlers[SessionStartEvent::class.java] = SessionStartLogger(logger)
        handlers[DaySessionEvent::class.java] = DaySessionHandler(context, logger)
        handlers[BiInstallEvent::class.java] = FirebaseEventHandler(context, logger)
        handlers[BiInstallAsoEvent::class.java] = BiInstallAsoEventHandler(context, logger)
    }

    fun handle(event: Event) {
        handlers[event.javaClass]?.handleEvent(event) ?: logger.log(event.eventName)
    }

    fun collect(scope: CoroutineScope) = scope.launch {
        events.collect { session ->
            handle(session)
            listOf(DaySessionEvent(), BiInstallEvent(), BiInstallAsoEvent()).forEach(::handle)
        }
    }
}
