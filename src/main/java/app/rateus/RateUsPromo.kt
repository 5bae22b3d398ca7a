/*
 * Handles the promo whose id is custom_rate_us. It reads market_url and source from the promo
 * payload and asks RateUsDialogController to show the dialog on the activity held by
 * ActivityHolder. The dialog's close action reports an impression and dismisses through the flow
 * controller, while its rate action reports precache and dismisses. Each handle call also stores
 * that flow controller in a field, replacing the previous one.
 */
package app.rateus

import app.lifecycle2.ActivityHolder
import app.promo.model.CustomPromo
import app.promo3.PromoInterceptor
import app.promo4.PromoHandler
import kotlinx.serialization.json.JsonPrimitive

class RateUsPromo(
    private val activityHolder: ActivityHolder,
    private val rateUsDialogController: RateUsDialogController
) : PromoHandler {

    private var flowController: PromoInterceptor.FlowController? = null

    override fun getPromoId(): String = "custom_rate_us"

    override fun handle(promoConfig: CustomPromo, flowController: PromoInterceptor.FlowController) {
        this.flowController = flowController

        val activity = activityHolder.activityToBind
        val fragmentManager = activity.supportFragmentManager
        val lifecycle = activity.lifecycle

        val marketUrl = extractMarketUrl(promoConfig)
        val source = extractSource(promoConfig)

        // The lambdas capture the handle parameter, not the stored field, so a later handle call
        // does not redirect callbacks of a dialog that is already showing.
        rateUsDialogController.showDialog(
            lifecycle = lifecycle,
            fragmentManager = fragmentManager,
            onClose = { flowController.notifyImpressionAndDismiss() },
            onRate = { flowController.notifyPrecacheAndDismiss() },
            marketUrl = marketUrl,
            source = source
        )
    }

    private fun extractMarketUrl(promoConfig: CustomPromo): String {
        // A missing key, or a value that is a JSON object or array rather than a primitive, yields
        // an empty string instead of throwing.
        return (promoConfig.payload["market_url"] as? JsonPrimitive)?.content ?: ""
    }

    private fun extractSource(promoConfig: CustomPromo): String {
        return (promoConfig.payload["source"] as? JsonPrimitive)?.content ?: ""
    }
}
