package analytics6

import analytics.Analytics

abstract class AnalyticsWrapper(protected val analyst: Analytics) : Analytics {

    final override fun log(
        event: String,
        params: Map<String, String>,
    ) {
        // On a duplicate key, the wrapper's value replaces the caller's.
        analyst.log(event, params + stringParams)
    }

    final override fun log(event: String) {
        log(event, emptyMap())
    }

    final override fun log(
        event: String,
        params: Map<String, String>,
        timed: Boolean,
    ) {
        analyst.log(event, params + stringParams, timed)
    }

    final override fun log(event: String, timed: Boolean) {
        log(event, emptyMap(), timed)
    }

    override fun setEnabled(enabled: Boolean) {
        analyst.setEnabled(enabled)
    }

    override fun setConsent(consentGranted: Boolean) {
        analyst.setConsent(consentGranted)
    }

    protected abstract val rawParams: Map<String, Any>

    /**
     * This is recomputed on every read, so each event carries the current rawParams values, turned
     * to text with toString.
     */
    protected val stringParams: Map<String, String>
        get() = rawParams.mapValues { it.value.toString() }
}
