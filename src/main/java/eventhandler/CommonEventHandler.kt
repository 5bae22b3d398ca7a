package eventhandler

import event.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import logging.LogSink

/**
 * The app's common events handler: each event it is given, and each event of [events] once
 * [collect] runs, is written to [logger] under its name. No event handler is registered with it
 * in this code base, so logging is all it does with them.
 */
open class CommonEventHandler(
    private val logger: LogSink,
    private val events: Flow<Event>,
) {
    fun handle(event: Event) {
        logger.debug(TAG, event.eventName)
    }

    fun collect(scope: CoroutineScope) = scope.launch {
        events.collect { handle(it) }
    }

    private companion object {
        const val TAG = "Events"
    }
}
