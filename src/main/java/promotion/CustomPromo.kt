package promotion

import android.app.Activity
import app.promo.model.CustomPromo as CustomPromoConfig
import logging.LogSink
import promo2.PromoAction
import promo3.BasePromoWithLogger

/**
 * A promo with no screen of its own: the interceptor registered for custom promos (the router)
 * shows it. Without one it fails.
 */
class CustomPromo(
        config: CustomPromoConfig,
        relatedCampaignId: String,
        private val logger: LogSink
) : BasePromoWithLogger<CustomPromoConfig>(config, relatedCampaignId) {

    override fun show(activity: Activity) {
        if (!track(PromoAction.PROMO_IMPRESSION)) {
            logger.warn("CustomPromo", "Custom campaign wasn't intercepted. Campaign name: '${config.title}'.")
            fail()
        }
    }
}
