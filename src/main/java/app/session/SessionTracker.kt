/*
 * Starts new sessions from lifecycle events by incrementing the stored counter and passing each
 * new number to the callback. A create event always starts one; a foreground event starts one
 * after a user exit, or once the background time reaches the timeout.
 */
package app.session

import lifecycle.LifecycleEvent
import lifecycle.LifecycleListener
import session.SessionCounter

class SessionTracker(
    private val sessionNumberHandler: SessionCounter,
    private val sessionTimeoutMillis: Long,
    private val onNewSessionCallback: (SessionNumber) -> Unit,
) : LifecycleListener {

    private var lastBackgroundTime: Long? = null
    /**
     * Consumed by the next foreground event, which then starts a session whatever the elapsed
     * time.
     */
    private var exitRequested = false

    override fun onEvent(event: LifecycleEvent) {
        when (event) {
            LifecycleEvent.CREATE -> onCreate()
            LifecycleEvent.FOREGROUND -> onForeground()
            LifecycleEvent.BACKGROUND -> onBackground()
            LifecycleEvent.USER_EXIT -> onUserExit()
            else -> Unit
        }
    }

    private fun startNewSession() {
        val sessionNumber = sessionNumberHandler.incrementSessionNumber()
        onNewSessionCallback(SessionNumber(sessionNumber))
    }

    private fun onCreate() {
        startNewSession()
    }

    private fun onBackground() {
        lastBackgroundTime = System.currentTimeMillis()
    }

    private fun onForeground() {
        if (exitRequested) {
            exitRequested = false
            startNewSession()
        } else if (lastBackgroundTime != null) {
            val backgroundElapsed = System.currentTimeMillis() - lastBackgroundTime!!
            // Inclusive: with a 600000 ms timeout, exactly 600000 ms starts a session, 599999 ms
            // does not.
            if (backgroundElapsed >= sessionTimeoutMillis) {
                startNewSession()
            }
            lastBackgroundTime = null
        }
    }

    private fun onUserExit() {
        exitRequested = true
    }
}
