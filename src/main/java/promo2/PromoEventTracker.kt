/*
 * Turns each promo lifecycle callback into a trackAction call with the matching PromoAction and
 * the same config; subclasses decide how the actions are recorded.
 */
package promo2

import promo.PromoConfig
import promo2.PromoAction.*

abstract class PromoEventTracker {

    internal fun onPrecache(config: PromoConfig) {
        trackAction(PROMO_PRECACHE, config)
    }

    internal fun onImpression(config: PromoConfig) {
        trackAction(PROMO_IMPRESSION, config)
    }

    internal fun onCanceled(config: PromoConfig) {
        trackAction(PROMO_CANCELED, config)
    }

    internal fun onClicked(config: PromoConfig) {
        trackAction(PROMO_CLICKED, config)
    }

    internal fun onClosed(config: PromoConfig) {
        trackAction(PROMO_CLOSED, config)
    }

    internal fun onFailedToShow(config: PromoConfig) {
        trackAction(PROMO_FAILED_TO_SHOW, config)
    }

    // The only abstract member; every internal callback above funnels into it, so a subclass sees
    // all six actions here.
    abstract fun trackAction(promoAction: PromoAction, config: PromoConfig)
}
