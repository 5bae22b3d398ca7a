package com.dradario.custompromos.config.entities.data.creative.types

import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import com.dradario.custompromos.config.entities.data.creative.CreativeTypeEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A two-button system alert: title, body, action and close button texts.
 */
@Serializable
@SerialName(CreativeTypeEntity.JSON_VALUE_SYSTEM_ALERT)
class SystemAlertCreativeEntity constructor(
    override val id: String,
    override val name: String,
    override val slug: String,
    override val language: String,
    @SerialName("title") val titleText: String,
    @SerialName("body") val bodyText: String,
    @SerialName("action_button") val actionButtonText: String,
    @SerialName("close_button") val closeButtonText: String
) : CreativeEntity() {
    override val type: CreativeTypeEntity
        get() = CreativeTypeEntity.SYSTEM_ALERT
}
