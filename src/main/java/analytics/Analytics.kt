package analytics

/**
 * The app's analytics sink: events with or without parameters, optionally timed, plus the
 * enabled and consent switches.
 */
interface Analytics {

    fun logEvent(event: String)

    fun logEvent(event: String, params: Map<String, String>)

    fun logEvent(event: String, params: Map<String, String>, timed: Boolean)

    fun logEvent(event: String, timed: Boolean)

    fun setEnabled(enabled: Boolean)

    fun setConsentGranted(consentGranted: Boolean)
}
