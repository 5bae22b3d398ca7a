package promo3

import promo.PromoConfig

/**
 * A promo shown in a promo activity of its own; its type is the request code that activity is
 * started with.
 */
abstract class BasePromo<C : PromoConfig>(
    config: C,
    relatedCampaignId: String
) : BasePromoWithLogger<C>(config, relatedCampaignId) {

    abstract override val type: Int
}
