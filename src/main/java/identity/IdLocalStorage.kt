/*
 * Keeps one identifier in app-private shared preferences as two entries, a UUID string and a
 * creation time, and reads it back as a pair.
 */
package identity

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences

internal class IdLocalStorage(application: Application) {

    /**
     * Opened lazily, so the preferences file is first touched on the first load or save.
     */
    private val preferences: SharedPreferences by lazy {
        application.getSharedPreferences("DradarioIdLocalStorage", Context.MODE_PRIVATE)
    }

    /**
     * Returns null unless both entries are present; a stored time of 0 also counts as missing,
     * because 0 is the default when the key is absent.
     */
    fun loadId(): DradarioId? {
        val uuid = preferences.getString(KEY_STORAGE_UUID, null)
        val timeCreated = preferences.getLong(KEY_STORAGE_TIME_CREATED, 0)
        return if (uuid == null || timeCreated == 0L) null
        else DradarioId(uuid, timeCreated)
    }

    @SuppressLint("ApplySharedPref")
    fun saveId(id: DradarioId) {
        preferences.edit().run {
            putString(KEY_STORAGE_UUID, id.uuid)
            putLong(KEY_STORAGE_TIME_CREATED, id.timeCreatedInMillis)
            // Synchronous commit so the id is stored before it is handed out.
            commit()
        }
    }

    companion object {
        /**
         * These key names match the column names that RemoteIdStorages requests from other apps'
         * providers.
         */
        private const val KEY_STORAGE_UUID = "g_uuid"
        private const val KEY_STORAGE_TIME_CREATED = "g_time_created"
    }

}
