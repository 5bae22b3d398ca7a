/*
 * Holds one promo template: its identifiers, its type and the creatives it provides.
 */
package app.promo9

import ads.creative.CreativeDataProvider

data class PromoTemplate(
    val id: String,
    val name: String,
    val slug: String,
    val type: TemplateType,
    val creatives: List<CreativeDataProvider>
)
