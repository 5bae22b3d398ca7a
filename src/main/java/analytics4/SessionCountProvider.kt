/*
 * Answers SessionCounter.count by reading the session module's numberManager afresh on every call.
 */
package analytics4

import app.analytics.session.SessionCounter
import app.session.SessionModule

class SessionCountProvider(
    private val userSessionManager: SessionModule,
) : SessionCounter {
    override fun count(): Int {
        return userSessionManager.numberManager.currentNumber()
    }
}
