/*
 * Audiences a campaign can target by subscription state, each mapped to a snake_case JSON string.
 */
package com.dradario.custompromos.config.entities.data.campaign

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class CampaignTargetUsersEntity {
    @SerialName("with_subscription")
    WITH_SUBSCRIPTION,
    @SerialName("without_subscription")
    WITHOUT_SUBSCRIPTION,
    /**
     * ALL is written as all_users in JSON.
     */
    @SerialName("all_users")
    ALL
}
