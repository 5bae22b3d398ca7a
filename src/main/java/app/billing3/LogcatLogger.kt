/*
 * Implements Logger2 by writing warnings and errors to Android logcat with their throwable, while
 * dropping debug messages.
 */
package app.billing3

import android.util.Log

class LogcatLogger : Logger2 {
    override fun debug(tag: String, message: String) {
        // Debug messages are not written to logcat
    }

    override fun warn(tag: String, message: String, throwable: Throwable?) {
        Log.w(tag, message, throwable)
    }

    override fun error(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
