package app.promo.model

import promo.PromoConfig

/**
 * HTML promo contract: page URL plus load timeout in seconds.
 */
internal interface HtmlPromo : PromoConfig {
    val url: String
    fun getLoadTimeoutSeconds(): Int
}
