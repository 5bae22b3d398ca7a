/*
 * Deserializes a PlacementEntity from JSON by checking which keys the object has and delegating to
 * the matching concrete type's serializer. An object with "event_numbers" becomes a
 * FixedSetPlacementEntity. One with both "starting_from" and "repeat_every" becomes a
 * RepeatedPlacementEntity. Anything else raises a SerializationException that lists the three
 * values it found.
 */
package promos.serializers

import com.dradario.custompromos.config.entities.data.placement.PlacementEntity
import com.dradario.custompromos.config.entities.data.placement.types.FixedSetPlacementEntity
import com.dradario.custompromos.config.entities.data.placement.types.RepeatedPlacementEntity
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

internal class PlacementEntitySerializer internal constructor() : KSerializer<PlacementEntity> {

    companion object {
        /**
         * The shared instance; the serialization plugin builds its own through the constructor.
         */
        val instance = PlacementEntitySerializer()

        val descriptor: SerialDescriptor = buildClassSerialDescriptor(
            "com.dradario.custompromos.config.entities.data.placement.PlacementEntity"
        )
    }

    /**
     * Returns the companion's descriptor, so every instance shares the same one.
     */
    override val descriptor: SerialDescriptor get() = Companion.descriptor

    public override fun deserialize(decoder: Decoder): PlacementEntity {
        // Only JSON input is supported; any other decoder fails with SerializationException.
        val jsonDecoder = decoder as? JsonDecoder ?: throw SerializationException("Expected decoder as JsonDecoder. Actual: ${decoder::class}")
        val element = jsonDecoder.decodeJsonElement()
        val jsonObject =
            element as? JsonObject ?: throw SerializationException("Expected JsonObject for ${element::class}")
        val eventNumbers = jsonObject["event_numbers"]
        val beginsFrom = jsonObject["starting_from"]
        val repeatStep = jsonObject["repeat_every"]

        // "event_numbers" wins when present, even if both repeat keys are also there. A key whose
        // JSON value is null still counts as present, since the object returns JsonNull rather
        // than Kotlin null. For an object holding only "starting_from": 2, the else branch throws.
        val deserializer = when {
            eventNumbers != null ->
                FixedSetPlacementEntity.serializer()

            beginsFrom != null && repeatStep != null ->
                RepeatedPlacementEntity.serializer()

            else ->
                throw SerializationException(
                    """
                Couldn't parse class "${PlacementEntity::class.simpleName}". 
                Expecting either "event_numbers" or both "starting_from" and "repeat_every".
                Actual values: "event_numbers": $eventNumbers, "starting_from": $beginsFrom, "repeat_every": $repeatStep.
            """.trimIndent()
                )
        }
        // Decodes the same object a second time with the chosen serializer, using the decoder's
        // own Json configuration.
        return jsonDecoder.json.decodeFromJsonElement(deserializer, jsonObject)
    }

    public override fun serialize(encoder: Encoder, value: PlacementEntity) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }
}
