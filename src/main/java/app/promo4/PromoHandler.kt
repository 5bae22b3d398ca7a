/*
 * Contract for handling one custom promo, identified by its promo id.
 */
package app.promo4

import app.promo.model.CustomPromo
import app.promo3.PromoInterceptor.FlowController

interface PromoHandler {

    fun handle(promoConfig: CustomPromo, flowController: FlowController)

    fun getPromoId(): String
}
