/*
 * Keeps cache entries as files in a subdirectory of the app's cache directory, with a per-instance
 * map in front of them. get tries the map, then the file, and remembers what it reads. save puts
 * the value in the map before writing, so a failed write still serves the value for the rest of
 * the run. All three public methods lock on the instance.
 */
package app.banner

import android.content.Context
import com.google.gson.Gson
import java.io.File
import logging.LogSink

/**
 * Stores each value as a file in the app's cache directory: strings as they are, other values as
 * JSON. Values read or written in this run are also kept in memory.
 */
class ConfigCacheImpl(
    context: Context,
    private val logger: LogSink
) : ConfigCache {

    private val directory = File(context.cacheDir, DIRECTORY_NAME)
    private val memory = HashMap<String, Any>()
    private val gson = Gson()

    @Synchronized
    override fun contains(key: String): Boolean = memory.containsKey(key) || fileFor(key).exists()

    @Synchronized
    override fun <T> get(key: String, type: Class<T>): T? {
        // A map entry of another type falls through to the file; for example, an object saved
        // earlier and now asked for as String returns the file's raw text.
        memory[key]?.let { value -> if (type.isInstance(value)) return type.cast(value) }
        val file = fileFor(key)
        if (!file.exists()) return null
        return try {
            val text = file.readText()
            val value = if (type == String::class.java) type.cast(text) else gson.fromJson(text, type)
            // A file that parses to null returns null and is not remembered.
            value?.also { memory[key] = it as Any }
        } catch (e: Exception) {
            logger.exception(TAG, e)
            null
        }
    }

    @Synchronized
    override fun save(key: String, value: Any) {
        memory[key] = value
        try {
            directory.mkdirs()
            fileFor(key).writeText(if (value is String) value else gson.toJson(value))
        } catch (e: Exception) {
            logger.exception(TAG, e)
        }
    }

    /**
     * Each character other than a letter, digit, dot, underscore or hyphen becomes an underscore,
     * so the keys "a/b c" and "a_b_c" share one file.
     */
    private fun fileFor(key: String) = File(directory, key.replace(Regex("[^A-Za-z0-9._-]"), "_"))

    private companion object {
        const val TAG = "ConfigCacheImpl"
        const val DIRECTORY_NAME = "config_cache"
    }
}
