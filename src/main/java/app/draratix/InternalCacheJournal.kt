/*
 * Keeps a cache journal as a UTF-8 JSON text file in app-private internal storage, under the name
 * given at construction. Each operation switches to the IO dispatcher. A write reports success as
 * a Boolean. A load returns an empty JSONObject when the file is missing or cannot be read or
 * parsed, and a failed load is also dispatched to the error controller.
 */
package app.draratix

import ads.events.CallbackDispatcher
import android.content.Context
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Implementation of [CacheJournal] which stores the cache journal in internal storage.
 */
class InternalCacheJournal(
    _journalName: String,
    private val clientErrorController: CallbackDispatcher
) : CacheJournal {
    private val journalName = _journalName

    /**
     * MODE_PRIVATE replaces the whole file on each call; any exception from opening or writing is
     * logged and becomes false instead of propagating.
     */
    override suspend fun writeJournal(context: Context, journalContent: String) = withContext(Dispatchers.IO) {
        return@withContext try {
            context.openFileOutput(journalName, Context.MODE_PRIVATE).use {
                it.write(journalContent.toByteArray(Charsets.UTF_8))
                true
            }
        } catch (exception: Exception) {
            DraraTixLog.d("Exception writing cache journal to disk")
            false
        }
    }

    override suspend fun loadJournal(context: Context): JSONObject = withContext(Dispatchers.IO) {
        try {
            // filesDir is the directory that openFileOutput writes to, so load and write use the
            // same file.
            val file = File(context.filesDir, journalName)
            if (file.exists()) {
                file.bufferedReader().use {
                    return@withContext JSONObject(it.readText())
                }
            } else {
                // A missing file is not treated as an error, so nothing is dispatched.
                return@withContext JSONObject()
            }
        } catch (exception: Exception) {
            with(exception) {
                val errorMessage = "Error loading $journalName from disk."
                DraraTixLog.e(errorMessage)
                // Malformed JSON also ends up here, because the JSONObject constructor throws
                // inside the try.
                clientErrorController.dispatch(
                    ErrorType.HYPRErrorTypeFailureToLoad,
                    errorMessage,
                    2
                )
                return@withContext JSONObject()
            }
        }
    }

    /**
     * Returns the result of File.delete, which is false if the file was absent or could not be
     * removed.
     */
    override suspend fun deleteJournal(context: Context) = withContext(Dispatchers.IO) {
        File(context.filesDir, journalName).delete()
    }
}
