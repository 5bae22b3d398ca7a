/*
 * A banner promo of type BANNER. Its image URL is copied from the banner creative at construction,
 * and its load timeout is the value passed in by the caller.
 */
package app.promo.model

import com.dradario.custompromos.promos.promo.PromoType

import app.creative.model.BannerCreative

internal class BannerPromoImpl(
    promoConfigData: PromoConfigData,
    creative: BannerCreative,
    private val timeout: Int
) : AbstractPromo(PromoType.BANNER, promoConfigData), BannerPromo {
    override val url: String = creative.bannerImageUrl
    override fun getLoadTimeoutSeconds(): Int = timeout
}
