/*
 * On each open of a full-screen ad, reads the stored full-screen impression count and logs an
 * impression event only when that count equals one of the fixed milestones. This class only reads
 * the count and never changes it; other counts and other ad types log nothing.
 */
package ads.analytics

import ads2.Advt
import ads2.AdvtListener
import settings.PreferenceWrapper

internal class ImpressionMilestoneLogger(
    private val advtLogger: AnalyticsLogger,
    private val fullScreenAdImpressionCountProvider: PreferenceWrapper,
) : AdvtListener() {

    override fun onAdOpened(advt: Advt) {
        if (advt.type.isFullScreen()) {
            val impressionCount = fullScreenAdImpressionCountProvider.storedCount

            // A count of 7 logs nothing, while a count of 10 logs one event.
            if (impressionCount in milestones) {
                emitEvent(
                    event = UnifiedAdEvent.AdImpressionEvent(
                        advt = advt,
                        impressionsCount = impressionCount,
                    ),
                )
            }
        }
    }

    private fun emitEvent(
        event: AnalyticsEvent,
    ) {
        advtLogger.logEvent(event.eventName, event.params)
    }

    /**
     * Exact values checked by membership, not thresholds.
     */
    private val milestones = intArrayOf(5, 10, 20, 30, 50, 100)
}
