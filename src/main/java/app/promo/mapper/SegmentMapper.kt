/*
 * Copies a segment config entity's id, name and slug into a UserSegment, which is imported here
 * under the alias Segment.
 */
package app.promo.mapper

import com.dradario.custompromos.config.entities.data.segment.SegmentEntity

import segments.UserSegment as Segment

internal class SegmentMapper {

    fun mapSegment(dataEntity: SegmentEntity) = Segment(
        id = dataEntity.id,
        name = dataEntity.name,
        slug = dataEntity.slug
    )

}
