package handler

import event.Event

/**
 * Handles the events its [filter] accepts; [handleEvent] passes each such event to [handle].
 */
abstract class EventHandler<T> {

    abstract val filter: (Event) -> Boolean

    abstract fun handle(event: T)

    @Suppress("UNCHECKED_CAST")
    fun handleEvent(event: Event) {
        if (filter(event)) handle(event as T)
    }
}
