/*
 * Decorator around another Analytics that adds the subclass's rawParams, converted to strings, to
 * every logged event. The logEvent overloads are final, so no subclass can skip the extra params.
 * Enable and consent calls pass straight through to the wrapped instance.
 */
package analytics6

import analytics.Analytics

abstract class AnalyticsWrapper(protected val analyst: Analytics) : Analytics {

    final override fun logEvent(
        event: String,
        params: Map<String, String>,
    ) {
        // On a key clash the wrapper's value wins, because map plus keeps the right-hand entry:
        // {"screen":"a"} + {"screen":"b"} logs "b".
        analyst.logEvent(event, params + stringParams)
    }

    final override fun logEvent(event: String) {
        logEvent(event, emptyMap())
    }

    final override fun logEvent(
        event: String,
        params: Map<String, String>,
        timed: Boolean,
    ) {
        analyst.logEvent(event, params + stringParams, timed)
    }

    final override fun logEvent(event: String, timed: Boolean) {
        logEvent(event, emptyMap(), timed)
    }

    override fun setEnabled(enabled: Boolean) {
        analyst.setEnabled(enabled)
    }

    override fun setConsentGranted(consentGranted: Boolean) {
        analyst.setConsentGranted(consentGranted)
    }

    protected abstract val rawParams: Map<String, Any>

    /**
     * Recomputed on each access, so events carry the rawParams values current at logging time; a
     * value of 3 becomes "3".
     */
    protected val stringParams: Map<String, String>
        get() = rawParams.mapValues { it.value.toString() }
}
