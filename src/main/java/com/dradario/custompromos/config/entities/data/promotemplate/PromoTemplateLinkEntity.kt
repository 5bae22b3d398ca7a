package com.dradario.custompromos.config.entities.data.promotemplate

import kotlinx.serialization.Serializable

/**
 * JSON entity of Promo template object holding only its meta information (id, name, slug)
 */
@Serializable
class PromoTemplateLinkEntity(
    override val id: String,
    override val name: String,
    override val slug: String
) : BasePromoTemplateEntity()
