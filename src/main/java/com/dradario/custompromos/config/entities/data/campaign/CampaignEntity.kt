/*
 * Abstract base for every campaign kind, holding identity, lifecycle status, audience, type and
 * optional link lists. Concrete subclasses supply the values, and its companion names the JSON
 * keys for those fields.
 */
package com.dradario.custompromos.config.entities.data.campaign

import com.dradario.custompromos.config.entities.data.limit.LimitLinkEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementLinkEntity
import com.dradario.custompromos.config.entities.data.segment.SegmentLinkEntity
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

@Polymorphic
@Serializable
internal abstract class CampaignEntity {

    abstract val id: String
    abstract val name: String
    abstract val slug: String
    abstract val status: CampaignStatusEntity
    abstract val targetUsers: CampaignTargetUsersEntity
    abstract val type: CampaignTypeEntity
    /**
     * cardinality is the only mutable property, so it can change after decoding.
     */
    abstract var cardinality: Int
    abstract val placementLinks: List<PlacementLinkEntity>?
    abstract val segmentLinks: List<SegmentLinkEntity>?
    abstract val limitLinks: List<LimitLinkEntity>?

    internal companion object {
        // target_users is snake_case, while its property is targetUsers.
        const val JSON_KEY_ID = "id"
        const val JSON_KEY_NAME = "name"
        const val JSON_KEY_SLUG = "slug"
        const val JSON_KEY_STATUS = "status"
        const val JSON_KEY_TARGET_USERS = "target_users"
        const val JSON_KEY_CARDINALITY = "cardinality"

        // Link keys differ from the property names: limitLinks uses limits, placementLinks uses
        // ad_placements and segmentLinks uses segments.
        const val JSON_KEY_LIMIT_LINKS = "limits"
        const val JSON_KEY_PLACEMENT_LINKS = "ad_placements"
        const val JSON_KEY_SEGMENT_LINKS = "segments"
    }
}
