/*
 * Models a placement whose type is fixed to FIXED_SET and adds a list of event numbers to the base
 * and event fields. Each field is a constructor property with a @SerialName, so the generated
 * serializer maps it. The type has no backing field, so it is never read from or written to JSON.
 */
package com.dradario.custompromos.config.entities.data.placement.types

import com.dradario.custompromos.config.entities.data.placement.BasePlacementEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementTypeEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class FixedSetPlacementEntity(
    @SerialName(BasePlacementEntity.JSON_KEY_ID)
    override val id: String,
    @SerialName(BasePlacementEntity.JSON_KEY_NAME)
    override val name: String,
    @SerialName(BasePlacementEntity.JSON_KEY_SLUG)
    override val slug: String,
    @SerialName(PlacementEntity.JSON_KEY_EVENT_NAME)
    override val eventName: String,
    @SerialName(PlacementEntity.JSON_KEY_EVENT_PARAMS)
    override val eventParams: Map<String, String>? = null,
    @SerialName(JSON_KEY_EVENT_NUMBERS) val eventNumbers: List<Int>
) : PlacementEntity() {
    internal companion object {
        const val JSON_KEY_EVENT_NUMBERS = "event_numbers"
    }

    override val type: PlacementTypeEntity
        get() = PlacementTypeEntity.FIXED_SET
}
