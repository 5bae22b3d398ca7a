package com.dradario.custompromos.config.entities.data.creative.types

import com.dradario.custompromos.config.entities.data.creative.CreativeEntity
import com.dradario.custompromos.config.entities.data.creative.CreativeTypeEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A one-button notification alert: title, body and close button text.
 */
@Serializable
@SerialName(CreativeTypeEntity.JSON_VALUE_NOTIFICATION_ALERT)
class NotificationCreativeEntity constructor(
    override val id: String,
    override val name: String,
    override val slug: String,
    override val language: String,
    @SerialName("title") val titleText: String,
    @SerialName("body") val bodyText: String,
    @SerialName("close_button") val closeButtonText: String
) : CreativeEntity() {
    override val type: CreativeTypeEntity
        get() = CreativeTypeEntity.NOTIFICATION_ALERT
}
