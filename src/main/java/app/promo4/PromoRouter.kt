/*
 * Dispatches custom promo impressions to handlers that were registered by promo id, which is
 * matched against the promo's campaign key.
 */
package app.promo4

import app.promo.model.CustomPromo
import app.promo3.PromoInterceptor
import app.promo3.PromoInterceptor.FlowController
import app.promo3.PromoInterceptor.InterceptResult
import promo.PromoConfig
import promo2.PromoAction

class PromoRouter : PromoInterceptor() {

    private val handlers = HashMap<String, PromoHandler>()

    fun register(handler: PromoHandler) {
        // A second handler with the same id replaces the earlier one.
        handlers[handler.getPromoId()] = handler
    }

    override fun intercept(
        promoAction: PromoAction,
        promoConfig: PromoConfig,
        flowController: FlowController
    ) : InterceptResult {

        return when(promoConfig){
            is CustomPromo -> {
                if(promoAction == PromoAction.PROMO_IMPRESSION){
                    // The action is consumed only when a handler exists for this campaign key;
                    // otherwise, and for other actions or non-custom promos, it is ignored.
                    handlers[promoConfig.campaignKey]?.let {
                        it.handle(promoConfig, flowController)
                        InterceptResult.ACTION_CONSUMED
                    } ?: InterceptResult.ACTION_IGNORED
                }else {
                    InterceptResult.ACTION_IGNORED
                }
            }
            else -> {
                InterceptResult.ACTION_IGNORED
            }
        }
    }
}
