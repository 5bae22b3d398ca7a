package com.dradario.custompromos.config.entities.data.promotemplate

import kotlinx.serialization.Serializable

/**
 * JSON entity of Promo template object
 * Has two descendants: [PromoTemplateLinkEntity] which contains only meta info (id, name, slug)
 * while [PromoTemplateEntity] contains also the type and the creatives
 */
@Serializable
abstract class BasePromoTemplateEntity {

    abstract val id: String
    abstract val name: String
    abstract val slug: String

    /**
     * Key names for the meta fields shared by both descendants. They are internal, so they are
     * only visible within this module.
     */
    companion object {
        internal const val JSON_KEY_ID: String = "id"
        internal const val JSON_KEY_NAME: String = "name"
        internal const val JSON_KEY_SLUG: String = "slug"
    }
}
