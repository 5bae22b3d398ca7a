/*
 * Adapts SessionNumberProvider to SessionNumberSource, reading the provider's current session
 * number on every call.
 */
package ads

import ads2.SessionNumberSource
import provider.SessionNumberProvider

class SessionNumberAdapter(
    private val sessionNumberProvider: SessionNumberProvider
) : SessionNumberSource {

    override fun getSessionNumber(): Int {
        return sessionNumberProvider.sessionNumber
    }
}
