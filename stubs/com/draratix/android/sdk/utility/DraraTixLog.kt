// Stand-in for the DraraTix SDK's logger (com.draratix.android.sdk.utility.DraraTixLog), which no
// registry serves: only the members the app calls. Writes to android.util.Log and keeps the recent
// messages, which the client error reports send along.
package com.draratix.android.sdk.utility

import android.content.Context
import android.util.Log
import org.json.JSONArray

object DraraTixLog {
    private const val TAG = "DraraTix"
    private const val KEPT = 100
    private val messages = ArrayDeque<String>()

    @Volatile
    private var allLoggingEnabled = false

    @JvmStatic
    fun d(message: String) = log(Log.DEBUG, TAG, message, null)

    @JvmStatic
    fun i(tag: String, message: String) = log(Log.INFO, tag, message, null)

    @JvmStatic
    fun w(tag: String, message: String) = log(Log.WARN, tag, message, null)

    @JvmStatic
    fun e(message: String?) = log(Log.ERROR, TAG, message.toString(), null)

    @JvmStatic
    fun e(message: String, error: Throwable?) = log(Log.ERROR, TAG, message, error)

    @JvmStatic
    fun e(tag: String, message: String) = log(Log.ERROR, tag, message, null)

    /** Logs a message longer than logcat's line limit in pieces. */
    @JvmStatic
    fun longDebugLog(tag: String, message: String) {
        message.chunked(4000).forEach { log(Log.DEBUG, tag, it, null) }
    }

    @JvmStatic
    fun setAllLoggingEnabled(context: Context, enabled: Boolean) {
        allLoggingEnabled = enabled
    }

    /** The recent messages, oldest first. */
    @JvmStatic
    fun getLoggedMessages(): JSONArray = synchronized(messages) { JSONArray(messages.toList()) }

    private fun log(priority: Int, tag: String, message: String, error: Throwable?) {
        synchronized(messages) {
            messages.addLast(message)
            while (messages.size > KEPT) messages.removeFirst()
        }
        if (priority >= Log.WARN || allLoggingEnabled) {
            if (error != null) Log.println(priority, tag, message + '\n' + Log.getStackTraceString(error))
            else Log.println(priority, tag, message)
        }
    }
}
