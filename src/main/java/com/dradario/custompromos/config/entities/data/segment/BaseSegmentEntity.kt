package com.dradario.custompromos.config.entities.data.segment

import kotlinx.serialization.Serializable

/**
 * A common base class representing a Segment Entity.
 */
@Serializable
internal abstract class BaseSegmentEntity {

    /**
     * The segment ID.
     */
    abstract val id: String

    /**
     * The name of the Segment.
     */
    abstract val name: String

    /**
     * The slug for the segment.
     */
    abstract val slug: String

    companion object {
        const val JSON_KEY_ID = "id"
        const val JSON_KEY_NAME = "name"
        const val JSON_KEY_SLUG = "slug"
    }
}
