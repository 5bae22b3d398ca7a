/*
 * Exposes only the full-screen ad impression count, reading it from SessionCounters on every
 * access.
 */
package settings

import session2.SessionCounters

class PreferenceWrapper internal constructor(private val preferences: SessionCounters) {
    val storedCount get() = preferences.fullScreenAdImpressionsCount
}
