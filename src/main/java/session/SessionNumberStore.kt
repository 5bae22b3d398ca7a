/*
 * Keeps the session number in private SharedPreferences through an IntPreference delegate, whose
 * starting argument comes from the migration strategy. Both the counter and provider interfaces
 * read or advance that one value.
 */
package session

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import migration.LegacySessionNumberReader
import migration.SessionNumberMigrationStrategy
import preference2.IntPreference
import provider.SessionNumberProvider

private const val KEY_SESSION_NUMBER = "KEY_SESSION_NUMBER"

internal class SessionNumberStore(
    private val application: Application,
    sessionNumberMigrationStrategy: SessionNumberMigrationStrategy
) : SessionCounter, SessionNumberProvider {

    private val prefs: SharedPreferences = application.getSharedPreferences("com.dradario.session.prefs", Context.MODE_PRIVATE)
    /**
     * The migration value is computed each time the store is built, even if a number is already
     * saved.
     */
    private val sessionNumberPreference = IntPreference(
        prefs,
        KEY_SESSION_NUMBER,
        migrateLegacySessionNumber(sessionNumberMigrationStrategy)
    )

    private var prefsSessionNumber by sessionNumberPreference

    override val sessionNumber: Int
        get() = prefsSessionNumber

    override fun incrementSessionNumber(): Int {
        // Reads the value, writes the incremented value, then reads again: a stored 4 becomes 5,
        // and 5 is returned.
        prefsSessionNumber++
        return prefsSessionNumber
    }

    private fun migrateLegacySessionNumber(legacySessionNumber: SessionNumberMigrationStrategy): Int =
        when (legacySessionNumber) {
            SessionNumberMigrationStrategy.Disabled -> 0
            SessionNumberMigrationStrategy.Legacy -> LegacySessionNumberReader(application).read()
            is SessionNumberMigrationStrategy.Preset -> legacySessionNumber.sessionNumber
        }
}
