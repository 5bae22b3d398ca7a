package com.dradario.custompromos.config.entities.data.promotemplate.types

import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateEntity
import com.dradario.custompromos.config.entities.data.promotemplate.PromoTemplateTypeEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A promo template of type "notification" with its creatives.
 */
@Serializable
@SerialName(PromoTemplateTypeEntity.JSON_VALUE_NOTIFICATION)
class NotificationPromoTemplateEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
    @SerialName(PromoTemplateEntity.JSON_KEY_CREATIVES)
    override val creatives: List<CreativeEntity> = emptyList()
) : PromoTemplateEntity() {
    override val type: PromoTemplateTypeEntity
        get() = PromoTemplateTypeEntity.NOTIFICATION
}
