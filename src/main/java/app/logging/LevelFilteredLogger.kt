package app.logging

import app.config.LogLevel
import logging.LogSink

class LevelFilteredLogger(
    /**
     * Minimum level of logging which will be triggered.
     * For example with [LogLevel.ERROR] only [ERROR] records will be triggered.
     *
     * Should not be [LogLevel.OFF].
     */
    private val level: LogLevel,
    /**
     * Log sink which will be triggered if level check will pass.
     */
    private val delegate: LogSink) : LogSink {

    override fun debug(tag: String, message: String) {
        // Debug passes only at exactly DEBUG. The other methods compare with <=, so the order of
        // LogLevel decides which records pass.
        if (level == LogLevel.DEBUG) delegate.debug(tag, message)
    }

    override fun error(tag: String, message: String) {
        if (level <= LogLevel.ERROR) delegate.error(tag, message)
    }

    override fun exception(tag: String, error: Throwable?) {
        // Exceptions share the ERROR threshold.
        if (level <= LogLevel.ERROR) delegate.exception(tag, error)
    }

    override fun warn(tag: String, message: String) {
        if (level <= LogLevel.WARN) delegate.warn(tag, message)
    }

    override fun verbose(tag: String, message: String) {
        if (level <= LogLevel.VERBOSE) delegate.verbose(tag, message)
    }
}
