/*
 * An interstitial promo of type INTERSTITIAL. Unlike the banner and HTML kinds, its load timeout
 * is read from the campaign itself, while the pre-cache step is supplied by the caller.
 */
package app.promo.model

import com.dradario.custompromos.promos.promo.PromoType

import ads.campaign.InterstitialCampaign

internal class InterstitialPromoImpl(
    promoConfigData: PromoConfigData,
    campaign: InterstitialCampaign,
    private val preCache: Int
) : AbstractPromo(PromoType.INTERSTITIAL, promoConfigData), InterstitialPromo {
    private val timeout = campaign.loadTimeoutSeconds

    override fun getLoadTimeoutSeconds(): Int {
        return timeout
    }

    override fun getPreCacheStep(): Int = preCache
}
