package app.logging

/**
 * Registers listeners for activity events.
 */
internal interface ActivityEventSource {

    fun addListener(listener: ActivityEventListener)

    /**
     * This has no methods, so any implementation can be registered.
     */
    interface ActivityEventListener
}
