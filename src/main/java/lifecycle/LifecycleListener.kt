package lifecycle

/**
 * Receives application-wide [LifecycleEvent]s.
 */
interface LifecycleListener {
    fun onEvent(event: LifecycleEvent)
}
