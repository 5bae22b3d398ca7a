/*
 * Describes one campaign whose JSON keys kotlinx.serialization maps onto the properties that
 * CampaignEntity declares, with the campaign type fixed by the class rather than read from input.
 * The three link lists default to null, so a payload that omits ad_placements, segments or limits
 * still decodes.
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
 * When this class is handled polymorphically through CampaignEntity, kotlinx.serialization writes
 * and matches the class-level serial name as the type discriminator. The cardinality property is a
 * var, so it can change after decoding.
 */
@Serializable
@SerialName("request_push_native")
internal class PushRequestNativeCampaignEntity(
    @SerialName("id")
    override val id: String,
    @SerialName("name")
    override val name: String,
    @SerialName("slug")
    override val slug: String,
    @SerialName("status")
    override val status: CampaignStatusEntity,
    @SerialName("target_users")
    override val targetUsers: CampaignTargetUsersEntity,
    @SerialName("cardinality")
    override var cardinality: Int,
    @SerialName("ad_placements")
    override val placementLinks: List<PlacementLinkEntity>? = null,
    @SerialName("segments")
    override val segmentLinks: List<SegmentLinkEntity>? = null,
    @SerialName("limits")
    override val limitLinks: List<LimitLinkEntity>? = null
) : CampaignEntity() {

    // Not serialized: the type is fixed by the class.
    override val type: CampaignTypeEntity
        get() = CampaignTypeEntity.PUSH_REQUEST_NATIVE
}
