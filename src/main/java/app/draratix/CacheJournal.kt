package app.draratix

import android.content.Context
import org.json.JSONObject

/**
 * Keeps the ad cache's journal between runs.
 */
interface CacheJournal {
    suspend fun writeJournal(context: Context, journalContent: String): Boolean

    suspend fun loadJournal(context: Context): JSONObject

    suspend fun deleteJournal(context: Context): Boolean
}
