/*
 * A promo of type CUSTOM_PROMO whose payload and key are copied from the custom campaign's
 * customParams and customType at construction.
 */
package app.promo.model

import com.dradario.custompromos.promos.promo.PromoType

import ads.campaign.CustomCampaign

internal class CustomPromoImpl(
    promoConfigData: PromoConfigData,
    campaign: CustomCampaign
) : AbstractPromo(PromoType.CUSTOM_PROMO, promoConfigData), CustomPromo {
    override val payload: Map<String, Any?> = campaign.customParams
    override val campaignKey: String = campaign.customType
}
