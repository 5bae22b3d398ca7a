/*
 * Implements Logger2 by discarding every message, for callers that need a logger but want no
 * output.
 */
package app.billing3

class NoOpLogger : Logger2 {

    override fun debug(tag: String, message: String) {
        // Do nothing
    }

    override fun warn(tag: String, message: String, throwable: Throwable?) {
        // Do nothing
    }

    override fun error(tag: String, message: String, throwable: Throwable?) {
        // Do nothing
    }
}
