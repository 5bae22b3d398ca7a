package com.dradario.custompromos.config.entities.data.segment

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Class representing Segment data.
 */
@Serializable
internal class SegmentEntity(

    /**
     * The ID of the Segment.
     */
    @SerialName(BaseSegmentEntity.JSON_KEY_ID)
    override val id: String,

    /**
     * The name of the Segment instance.
     */
    @SerialName(BaseSegmentEntity.JSON_KEY_NAME)
    override val name: String,

    /**
     * The slug for the segment.
     */
    @SerialName(BaseSegmentEntity.JSON_KEY_SLUG)
    override val slug: String
) : BaseSegmentEntity()
