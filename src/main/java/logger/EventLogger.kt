package logger

/**
 * Logs an analytics event by name, with its parameters.
 */
fun interface EventLogger {
    fun log(eventName: String, params: Map<String, String>)

    fun log(eventName: String) = log(eventName, emptyMap())
}
