/*
 * Builds a PromoTemplate from its config entity. The template type enum is mapped here, and the
 * nested creatives list is handed to the injected CreativeMapper.
 */
package app.promo.mapper

import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateTypeEntity

import app.promo9.PromoTemplate
import app.promo9.TemplateType

internal class PromoTemplateMapper(
    private val creativeMapper: CreativeMapper
) {

    /**
     * A null creatives list is treated as empty, so the template gets an empty list instead of
     * failing. A non-empty list is mapped in order.
     */
    fun mapPromoTemplate(dataEntity: PromoTemplateEntity) = PromoTemplate(
        id = dataEntity.id,
        name = dataEntity.name,
        slug = dataEntity.slug,
        type = mapPromoTemplateType(dataEntity.type),
        creatives = creativeMapper.mapCreatives(dataEntity.creatives ?: emptyList())
    )

    fun mapPromoTemplateType(promoTemplateTypeEntity: PromoTemplateTypeEntity) =
        when (promoTemplateTypeEntity) {
            PromoTemplateTypeEntity.PROMO -> TemplateType.PROMO
            PromoTemplateTypeEntity.NOTIFICATION -> TemplateType.NOTIFICATION
        }

}
