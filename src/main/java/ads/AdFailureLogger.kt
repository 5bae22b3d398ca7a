package ads

import ads2.Advt
import ads2.AdvtError
import analytics.Analytics

/**
 * Logs an ad that failed to load, with its type and the error message.
 */
class AdFailureLogger(
    private val repo: Analytics
) {
    fun logAdFailure(ad: Advt, error: AdvtError) {
        repo.logEvent(
            "ad_load_failed",
            mapOf(
                "ad_type" to ad.type.typeName,
                "error" to error.message,
            )
        )
    }
}
