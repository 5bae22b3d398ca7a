/*
 * Sends log calls to Android's Log, prefixing every tag with "ST: "; debug messages are dropped.
 */
package logging

import android.util.Log

class AndroidLogger: LogSink {

    fun prefixTag(tag: String) = "ST: $tag"

    override fun warn(tag: String, message: String) {
        Log.w(prefixTag(tag), message)
    }

    /**
     * A null error writes nothing; otherwise the throwable's message and stack trace go out at
     * error level.
     */
    override fun exception(tag: String, error: Throwable?) {
        if (error != null) {
            Log.e(prefixTag(tag), error.message, error)
        }
    }

    override fun error(tag: String, message: String) {
        Log.e(prefixTag(tag), message)
    }

    override fun debug(tag: String, message: String) {
        // Debug messages are not written to the log.
        prefixTag(tag)
    }

    override fun verbose(tag: String, message: String) {
        Log.v(prefixTag(tag), message)
    }
}
