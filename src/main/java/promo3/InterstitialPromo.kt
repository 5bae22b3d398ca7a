package promo3

import android.app.Activity
import logging.LogSink
import gameevents.GameEvent
import storage.limits.ValueHolder

open class InterstitialPromo(
        config: app.promo.model.InterstitialPromo,
        relatedCampaignId: String,
        private val logger: LogSink
) : BasePromoWithLogger<app.promo.model.InterstitialPromo>(config,relatedCampaignId) {

    /**
     * The impression goes to the interstitial interceptor (the ads); one it does not take is
     * logged as not intercepted and fails, so nothing is displayed from here.
     */
    override fun show(activity: Activity) {
        if (track(promo2.PromoAction.PROMO_IMPRESSION)) return
        logger.warn("InterstitialPromo",
                "Interstitial campaign wasn't intercepted and failed to show."
                        .plus(" Campaign name: '${config.title}'.")
        )
        fail()
    }

    fun onClosed() {
        finish()
    }

    fun matchesEvent(event: GameEvent, eventCounter: ValueHolder<Int>): Boolean {
        val preCacheStep = config.getPreCacheStep()
        val counter = eventCounter.value
        // True when at least one trigger wants pre-caching for this event at the current counter
        // and configured pre-cache step.
        return triggers.any {
            it.shouldPreCache(
                    event.name,
                    event.params,
                    counter,
                    preCacheStep
            )
        }
    }

    companion object
}
