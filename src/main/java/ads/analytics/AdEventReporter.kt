package ads.analytics

import ads2.Advt
import ads2.AdvtError
import ads2.AdvtListener
import ads2.AdvtType
import ads2.ReportableError as ReportableAdvtError
import ads.analytics.CommonAdEvent.AdEventType

/**
 * Listener logging generic events and delegating fire-and-forget analytics events handling
 * to logger.
 *
 * @property advtLogger Logger delegating analytics handling.
 *
 */
internal class AdEventReporter(
    private val advtLogger: AnalyticsLogger,
) : AdvtListener() {

    /**
     * Logs event for for clicked advt of all types.
     */
    override fun onAdClicked(advt: Advt) {
        // Every override calls super first and reports afterwards.
        super.onAdClicked(advt)

        reportEvent(advt, AdEventType.CLICKED)
    }

    /**
     * Logs event for for closed advt of all types.
     */
    override fun onAdClosed(advt: Advt) {
        super.onAdClosed(advt)

        reportEvent(advt, AdEventType.CLOSED)
    }

    /**
     * Logs event for failed to load for advt of all types.
     */
    override fun onAdFailedToLoad(advt: Advt, error: AdvtError) {
        super.onAdFailedToLoad(advt, error)

        reportEvent(
            advt = advt,
            eventType = AdEventType.FAILED_TO_LOAD,
            error = error,
        )

        // Only reportable load failures produce a per-type fail event.
        if (error is ReportableAdvtError) {
            reportFailure(
                advt = advt,
                error = error,
            )
        }
    }

    /**
     * Logs event for failed to show for advt of all types.
     */
    override fun onAdFailedToShow(advt: Advt, error: AdvtError) {
        super.onAdFailedToShow(advt, error)

        reportEvent(
            advt = advt,
            eventType = AdEventType.FAILED_TO_SHOW,
            error = error,
        )

        // Unlike load failures, every show failure is reported, with no ReportableAdvtError check.
        reportFailure(
            advt = advt,
            error = error,
        )
    }

    /**
     * Logs event for loaded advt of all types.
     */
    override fun onAdLoaded(advt: Advt) {
        super.onAdLoaded(advt)

        reportEvent(advt, AdEventType.LOADED)
    }

    /**
     * Logs event for opened for advt of all types.
     */
    override fun onAdOpened(advt: Advt) {
        super.onAdOpened(advt)

        reportEvent(advt, AdEventType.OPENED)
        // Opening sends both the common opened event and a per-type show event.
        reportShow(advt)
    }

    /**
     * Logs event for requested advt of all types.
     */
    override fun onAdRequest(advt: Advt) {
        super.onAdRequest(advt)

        // Requests send only the unified request event, with no CommonAdEvent.
        reportRequest(advt)
    }

    /**
     * Logs event for start showing the ad for advt of all types.
     */
    override fun onAdStart(advt: Advt) {
        super.onAdStart(advt)

        // Start is reported only through a per-type unified event.
        reportStart(advt)
    }

    private fun reportFailure(
        advt: Advt,
        error: AdvtError,
    ) {
        // The error message becomes fail_reason in the per-type event.
        val failReason = error.message

        // This when has no else branch, so a new AdvtType must be handled here or the code will
        // not compile.
        val event =
            when (advt.type) {
                AdvtType.BANNER -> UnifiedAdEvent.BannerFailEvent(failReason)
                AdvtType.INTERSTITIAL -> UnifiedAdEvent.InterstitialFailEvent(failReason)
                AdvtType.REWARDED_VIDEO -> UnifiedAdEvent.RewardedFailEvent(failReason)
            }

        dispatchEvent(event = event)
    }

    private fun reportShow(advt: Advt) {
        val placement = advt.adId

        val event =
            when (advt.type) {
                AdvtType.BANNER -> UnifiedAdEvent.BannerShowEvent(placement)
                AdvtType.REWARDED_VIDEO -> UnifiedAdEvent.RewardedShowEvent(placement)
                AdvtType.INTERSTITIAL -> UnifiedAdEvent.InterstitialShowEvent(placement)
            }

        dispatchEvent(event = event)
    }

    private fun reportRequest(advt: Advt) {
        val event = UnifiedAdEvent.AdRequestEvent(advt)

        dispatchEvent(event = event)
    }

    private fun reportStart(advt: Advt) {
        val placement = advt.adId

        val event =
            when (advt.type) {
                // Banners have no start event, so nothing is dispatched for them.
                AdvtType.BANNER -> return
                AdvtType.INTERSTITIAL -> UnifiedAdEvent.InterstitialStartEvent(placement)
                AdvtType.REWARDED_VIDEO -> UnifiedAdEvent.RewardedStartEvent(placement)
            }

        dispatchEvent(event = event)
    }

    private fun reportEvent(
        advt: Advt,
        eventType: AdEventType,
        error: AdvtError? = null,
    ) {
        // error is null for non-failure types, so those events carry null params.
        val event = CommonAdEvent(
            advtType = advt.type,
            type = eventType,
            advtError = error,
        )

        dispatchEvent(event = event)
    }

    private fun dispatchEvent(event: AnalyticsEvent) {
        // Params may be null here for a CommonAdEvent without an error.
        advtLogger.logEvent(event.eventName, event.params)
    }
}
