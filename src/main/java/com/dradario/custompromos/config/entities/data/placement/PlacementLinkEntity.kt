/*
 * Serializes only the three base fields under the shared base keys, with no type or event data,
 * unlike PlacementEntity.
 */
package com.dradario.custompromos.config.entities.data.placement

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class PlacementLinkEntity(
    @SerialName(BasePlacementEntity.JSON_KEY_ID)
    override val id: String,
    @SerialName(BasePlacementEntity.JSON_KEY_NAME)
    override val name: String,
    @SerialName(BasePlacementEntity.JSON_KEY_SLUG)
    override val slug: String
) : BasePlacementEntity()
