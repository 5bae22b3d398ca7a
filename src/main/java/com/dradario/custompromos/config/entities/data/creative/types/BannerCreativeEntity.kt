/*
 * Models an image banner creative: the four shared text fields plus an image address read from the
 * JSON key url.
 */
package com.dradario.custompromos.config.entities.data.creative.types

import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import com.dradario.custompromos.config.entities.data.creative.CreativeTypeEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When decoding a CreativeEntity polymorphically, the discriminator value image_banner selects
 * this class.
 */
@Serializable
@SerialName(CreativeTypeEntity.JSON_VALUE_IMAGE_BANNER)
class BannerCreativeEntity constructor(
    override val id: String,
    override val name: String,
    override val slug: String,
    override val language: String,
    @SerialName("url") val bannerImageUrl: String
) : CreativeEntity() {
    /**
     * Computed on each read, not stored, so it never appears in encoded JSON and always matches
     * the image_banner discriminator.
     */
    override val type: CreativeTypeEntity
        get() = CreativeTypeEntity.IMAGE_BANNER
}
