/*
 * Immutable description of one campaign: identity, status, type, target users, cardinality, and
 * its placements, segments and limits.
 */
package app.campaigns

import app.placement.PlacementProvider
import segments.UserSegment as Segment
import limits.Limit

data class CampaignData(

    val id: String,

    val name: String,

    val slug: String,

    val status: CampaignStatus,

    val type: CampaignType,

    val targetUsers: TargetUsers,

    val cardinality: Int,

    val placements: List<PlacementProvider>,

    val segments: List<Segment>,

    val limits: List<Limit>
)
