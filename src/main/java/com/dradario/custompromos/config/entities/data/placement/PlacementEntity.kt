/*
 * Adds a placement type, an event name and optional event parameters to the base fields. Decoding
 * and encoding are routed through PlacementEntitySerializer instead of the generated serializer.
 */
package com.dradario.custompromos.config.entities.data.placement

import kotlinx.serialization.Serializable
import promos.serializers.PlacementEntitySerializer

@Serializable(with = PlacementEntitySerializer::class)
internal abstract class PlacementEntity : BasePlacementEntity() {
    internal companion object {
        const val JSON_KEY_EVENT_NAME = "event_name"
        const val JSON_KEY_EVENT_PARAMS = "event_params"
    }

    /**
     * Subclasses supply this themselves; FixedSetPlacementEntity returns it from a getter, so it
     * does not come from JSON there.
     */
    abstract val type: PlacementTypeEntity
    abstract val eventName: String
    abstract val eventParams: Map<String, String>?
}
