/*
 * Contract for banner promos: an image URL plus a load timeout in seconds.
 */
package app.promo.model

import promo.PromoConfig

interface BannerPromo : PromoConfig {
    val url: String
    fun getLoadTimeoutSeconds(): Int
}
