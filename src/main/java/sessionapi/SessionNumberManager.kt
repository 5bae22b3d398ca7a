package sessionapi

import app.analytics.session.SessionNumberProvider

/**
 * The session number store as the session module exposes it.
 */
interface SessionNumberManager : SessionNumberProvider {
    fun currentNumber(): Int = sessionNumber
}
