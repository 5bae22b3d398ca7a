/*
 * Placement decoded from JSON by kotlinx.serialization with an event name, optional string params
 * and two required integers; its type is fixed, not read from the data.
 */
package com.dradario.custompromos.config.entities.data.placement.types

import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.placement.PlacementTypeEntity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class RepeatedPlacementEntity(
    override val id: String,
    override val name: String,
    override val slug: String,
    @SerialName("event_name") override val eventName: String,
    @SerialName("event_params") override val eventParams: Map<String, String>? = null,
    @SerialName(JSON_KEY_STARTING_FROM) val startingFrom: Int,
    @SerialName(JSON_KEY_REPEAT_EVERY) val repeatEvery: Int,
) : PlacementEntity() {

    /**
     * Both keys are required when decoding, since neither integer property has a default.
     */
    companion object {
        const val JSON_KEY_STARTING_FROM: String = "starting_from"
        const val JSON_KEY_REPEAT_EVERY: String = "repeat_every"
    }

    /**
     * Computed getter, so the type is not a constructor field.
     */
    override val type: PlacementTypeEntity
        get() = PlacementTypeEntity.REPEATED
}
