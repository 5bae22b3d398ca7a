package com.dradario.custompromos.config.entities.data.promotemplate

import com.dradario.custompromos.config.entities.data.creative.CreativeEntity

import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

/**
 * JSON entity of Promo template object with its meta information, type and creatives
 */
@Polymorphic
@Serializable
abstract class PromoTemplateEntity : BasePromoTemplateEntity() {

    internal companion object {
        internal const val JSON_KEY_CREATIVES: String = "creatives"
    }

    abstract val type: PromoTemplateTypeEntity
    abstract val creatives: List<CreativeEntity>
}
