package migration

import android.app.Application
import android.content.Context

/**
 * Reads the session count kept by the earlier session store, 0 when there is none.
 */
class LegacySessionNumberReader(private val application: Application) {

    fun read(): Int =
        application.getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE).getInt(LEGACY_KEY, 0)

    private companion object {
        const val LEGACY_PREFS = "session_prefs"
        const val LEGACY_KEY = "session_number"
    }
}
