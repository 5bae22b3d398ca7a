/*
 * The serialized form of the native rate-request campaign. When a campaign is decoded
 * polymorphically, kotlinx.serialization picks this class for the type tag in its SerialName and
 * reads the shared campaign fields under CampaignEntity's key constants. The three link lists
 * default to empty when missing from the JSON, while every other field is required, so a missing
 * one makes decoding fail. cardinality is a var and can be changed after decoding.
 */
package com.dradario.custompromos.config.entities.data.campaign.types

import com.dradario.custompromos.config.entities.data.campaign.CampaignEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignStatusEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignTargetUsersEntity
import com.dradario.custompromos.config.entities.data.campaign.CampaignTypeEntity
import com.dradario.custompromos.config.entities.data.limit.LimitLinkEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementLinkEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentLinkEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The store's own rate request: no fields beyond the campaign's.
 */
@Serializable
@SerialName(CampaignTypeEntity.JSON_VALUE_RATE_REQUEST_NATIVE)
internal class RateRequestNativeCampaignEntity(
    @SerialName(CampaignEntity.JSON_KEY_ID)
    override val id: String,
    @SerialName(CampaignEntity.JSON_KEY_NAME)
    override val name: String,
    @SerialName(CampaignEntity.JSON_KEY_SLUG)
    override val slug: String,
    @SerialName(CampaignEntity.JSON_KEY_STATUS)
    override val status: CampaignStatusEntity,
    @SerialName(CampaignEntity.JSON_KEY_TARGET_USERS)
    override val targetUsers: CampaignTargetUsersEntity,
    @SerialName(CampaignEntity.JSON_KEY_CARDINALITY)
    override var cardinality: Int,
    @SerialName(CampaignEntity.JSON_KEY_PLACEMENT_LINKS)
    override val placementLinks: List<PlacementLinkEntity> = emptyList(),
    @SerialName(CampaignEntity.JSON_KEY_SEGMENT_LINKS)
    override val segmentLinks: List<SegmentLinkEntity> = emptyList(),
    @SerialName(CampaignEntity.JSON_KEY_LIMIT_LINKS)
    override val limitLinks: List<LimitLinkEntity> = emptyList()
) : CampaignEntity() {
    /**
     * Has no backing field, so no JSON property is read or written for it. It always returns
     * RATE_REQUEST_NATIVE, which matches the discriminator this class decodes from.
     */
    override val type: CampaignTypeEntity
        get() = CampaignTypeEntity.RATE_REQUEST_NATIVE
}
