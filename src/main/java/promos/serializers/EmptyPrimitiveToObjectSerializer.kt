package promos.serializers

import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Empty json string primitive to the [JsonObject] equal one.
 *
 * if the [JsonElement] provided to [transformDeserialize] is a [JsonPrimitive] with empty string,
 * [JsonObject] equal to `{}` is returned. Otherwise, [element] returned as is.
 */
internal class EmptyPrimitiveToObjectSerializer : JsonTransformingSerializer<JsonObject>(JsonObject.serializer()) {

    companion object {
        /**
         * One shared instance, as the serializer holds no state.
         */
        val instance = EmptyPrimitiveToObjectSerializer()
    }

    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Only a primitive whose content is empty becomes `{}`; objects and other primitives pass
        // through unchanged.
        return if (element is JsonPrimitive && element.content.isEmpty()) JsonObject(mapOf()) else element
    }
}
