/*
 * An HTML promo of type HTML. Its URL is copied from the HTML creative's htmlUrl at construction,
 * and its load timeout is the value supplied by the caller.
 */
package app.promo.model

import com.dradario.custompromos.promos.promo.PromoType

import app.banner.ConfigCache
import app.creative.model.HtmlCreative

internal class HtmlPromoImpl(
    promoConfigData: PromoConfigData,
    creative: HtmlCreative,
    private val timeout: Int,
    private val cache: ConfigCache
) : AbstractPromo(PromoType.HTML, promoConfigData), HtmlPromo {
    override val url: String = creative.htmlUrl
    override fun getLoadTimeoutSeconds(): Int = timeout
}
