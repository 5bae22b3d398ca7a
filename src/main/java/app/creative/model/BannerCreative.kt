/*
 * Banner creative: shared creative data plus the banner image URL.
 */
package app.creative.model

import ads.creative.CreativeData
import ads.creative.CreativeDataProvider

data class BannerCreative(
    override val data: CreativeData,
    val bannerImageUrl: String
) : CreativeDataProvider
