package app.banner

import android.content.Context
import com.google.gson.Gson
import logging.LogSink
import java.io.File

/**
 * Keeps each entry as a JSON file in the app's cache folder; a key becomes a file name.
 */
class ConfigCacheImpl(
    context: Context,
    private val logger: LogSink
) : ConfigCache {

    private val directory = File(context.cacheDir, DIRECTORY_NAME)
    private val gson = Gson()

    override fun contains(key: String): Boolean = fileFor(key).exists()

    override fun <T> get(key: String, clazz: Class<T>): T? {
        val file = fileFor(key)
        if (!file.exists()) return null
        return try {
            gson.fromJson(file.readText(), clazz)
        } catch (e: Exception) {
            logger.exception(TAG, e)
            null
        }
    }

    override fun save(key: String, value: Any) {
        try {
            directory.mkdirs()
            fileFor(key).writeText(gson.toJson(value))
        } catch (e: Exception) {
            logger.exception(TAG, e)
        }
    }

    private fun fileFor(key: String) = File(directory, key.replace('/', '_'))

    private companion object {
        const val TAG = "ConfigCache"
        const val DIRECTORY_NAME = "promo_cache"
    }
}
