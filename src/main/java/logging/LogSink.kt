/*
 * Logging contract with one tagged method per severity; exception accepts null errors.
 */
package logging

interface LogSink {
    fun warn(tag: String, message: String)
    fun exception(tag: String, error: Throwable?)
    fun error(tag: String, message: String)
    fun debug(tag: String, message: String)
    fun verbose(tag: String, message: String)
}
