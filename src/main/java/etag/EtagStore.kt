package etag

import android.content.Context

/**
 * Keeps the ETag of the last config answer under a key, in shared preferences.
 */
class EtagStore(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveEtag(etag: String?, key: Any) {
        prefs.edit().putString(key.toString(), etag).apply()
    }

    fun hasEtag(key: String): Boolean = prefs.getString(key, null) != null

    fun getEtag(key: String): String = prefs.getString(key, null) ?: ""

    private companion object {
        const val PREFS_NAME = "config_etags"
    }
}
