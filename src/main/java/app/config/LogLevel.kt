/*
 * Names the five log levels, from DEBUG through SILENT in ordinal order.
 */
package app.config

enum class LogLevel {
    DEBUG, VERBOSE, WARN, ERROR, SILENT
}
