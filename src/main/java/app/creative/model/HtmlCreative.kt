/*
 * HTML creative: shared creative data plus the URL of its HTML content.
 */
package app.creative.model

import ads.creative.CreativeData
import ads.creative.CreativeDataProvider

data class HtmlCreative(
    override val data: CreativeData,
    val htmlUrl: String
) : CreativeDataProvider
