package promo3

import android.app.Activity
import app.promo3.PromoInterceptor
import app.promo3.PromoInterceptor.FlowController
import promo.PromoConfig
import promo2.PromoAction
import promo2.PromoEventTracker
import promos.triggers.PlacementTrigger

/**
 * A promo built from one campaign. It reports what happens to it (shown, clicked, closed, failed)
 * to its event tracker; an interceptor set for its type gets each action first and, when it
 * consumes the action, takes over the flow through a FlowController.
 */
abstract class BasePromoWithLogger<C : PromoConfig>(
    val config: C,
    val relatedCampaignId: String
) {

    private var eventTracker: PromoEventTracker? = null
    private var interceptor: PromoInterceptor? = null

    val name: String
        get() = config.title

    /**
     * The promo type, which interceptors are registered under.
     */
    open val type: Any
        get() = config.type

    val priority: Int
        get() = config.priority

    val triggers: List<PlacementTrigger>
        get() = config.actions

    abstract fun show(activity: Activity)

    fun setEventTracker(tracker: PromoEventTracker) {
        eventTracker = tracker
    }

    fun hasInterceptor(): Boolean = interceptor != null

    fun setInterceptor(interceptor: PromoInterceptor) {
        this.interceptor = interceptor
    }

    /**
     * The promo was shown and has ended.
     */
    fun succeed() {
        track(PromoAction.PROMO_IMPRESSION)
        track(PromoAction.PROMO_CLOSED)
    }

    /**
     * The promo could not be shown.
     */
    fun fail() {
        track(PromoAction.PROMO_FAILED_TO_SHOW)
    }

    /**
     * The promo was closed.
     */
    fun finish() {
        track(PromoAction.PROMO_CLOSED)
    }

    /**
     * Offers the action to the interceptor, then reports it to the tracker unless the interceptor
     * consumed it. Returns whether the interceptor consumed it.
     */
    protected fun track(promoAction: PromoAction): Boolean {
        val tracker = eventTracker
        val consumed = tracker != null && interceptor
            ?.intercept(promoAction, config, FlowController(config, tracker))
            ?.isConsumed == true
        if (!consumed && tracker != null) {
            when (promoAction) {
                PromoAction.PROMO_IMPRESSION -> tracker.onImpression(config)
                PromoAction.PROMO_CLICKED -> tracker.onClicked(config)
                PromoAction.PROMO_CANCELED -> tracker.onCanceled(config)
                PromoAction.PROMO_CLOSED -> tracker.onClosed(config)
                PromoAction.PROMO_FAILED_TO_SHOW -> tracker.onFailedToShow(config)
                PromoAction.PROMO_PRECACHE -> tracker.onPrecache(config)
            }
        }
        return consumed
    }
}
