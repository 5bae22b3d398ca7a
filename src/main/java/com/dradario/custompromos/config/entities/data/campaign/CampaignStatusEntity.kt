/*
 * Campaign lifecycle states, each mapped through @SerialName to its lowercase JSON string.
 */
package com.dradario.custompromos.config.entities.data.campaign

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class CampaignStatusEntity {
    @SerialName("running")
    RUNNING,
    @SerialName("suspended")
    SUSPENDED,
    @SerialName("archived")
    ARCHIVED
}
