/*
 * Logs events to the Android debug log; nothing is written until setEnabled(true), and consent
 * changes have no effect.
 */
package analytics

import android.util.Log

/**
 * Console analyst: writes every event to the Android log while it is enabled.
 */
class AppDatabase : Analytics {

    private var enabled = false

    /**
     * The overloads default params to an empty map and timed to false, then share the
     * three-argument form and its enabled check.
     */
    override fun logEvent(event: String) = logEvent(event, emptyMap(), false)

    override fun logEvent(event: String, params: Map<String, String>) = logEvent(event, params, false)

    override fun logEvent(event: String, params: Map<String, String>, timed: Boolean) {
        if (enabled) Log.d(TAG, "event: $event, params: $params, timed: $timed")
    }

    override fun logEvent(event: String, timed: Boolean) = logEvent(event, emptyMap(), timed)

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun setConsentGranted(consentGranted: Boolean) = Unit

    private companion object {
        const val TAG = "ConsoleAnalyst"
    }
}
