/*
 * Declares the id, name and slug that placement entities share, plus the JSON keys subclasses pass
 * to @SerialName so every subclass uses the same field names.
 */
package com.dradario.custompromos.config.entities.data.placement

import kotlinx.serialization.Serializable

@Serializable
internal abstract class BasePlacementEntity {
    internal companion object {
        const val JSON_KEY_ID = "id"
        const val JSON_KEY_NAME = "name"
        const val JSON_KEY_SLUG = "slug"
    }

    abstract val id: String
    abstract val name: String
    abstract val slug: String
}
