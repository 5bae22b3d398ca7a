/*
 * A promo of type RATE_REQUEST_NATIVE that adds nothing beyond the shared AbstractPromo members.
 */
package app.promo.model

import com.dradario.custompromos.promos.promo.PromoType

internal class RateRequestPromoImpl(
    promoConfigData: PromoConfigData
) : AbstractPromo(PromoType.RATE_REQUEST_NATIVE, promoConfigData), RateRequestPromo
