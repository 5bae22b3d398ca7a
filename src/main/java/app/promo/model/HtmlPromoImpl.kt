/*
 * Contract for HTML promos: the page URL and a load timeout in seconds.
 */
package app.promo.model

import promo.PromoConfig

interface HtmlPromo : PromoConfig {
    val url: String
    fun getLoadTimeoutSeconds(): Int
}
