package app.logging

/**
 * Registers listeners for activity events.
 */
interface ActivityEventSource {

    fun addListener(listener: ActivityEventListener)

    /**
     * This has no methods, so any implementation can be registered.
     */
    interface ActivityEventListener
}
