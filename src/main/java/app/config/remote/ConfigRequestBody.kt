/*
 * Wraps a config request entity as an OkHttp JSON request body. The entity is serialized with the
 * given Json instance on every toString or writeTo call, so logging the body also encodes it.
 */
package app.config.remote

import com.dradario.custompromos.config.entities.data.ConfigRequestEntity
import kotlinx.serialization.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.KSerializer
import okio.BufferedSink
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

internal class ConfigRequestBody(
        private val jsonParser: Json,
        private val requestEntity: ConfigRequestEntity) : RequestBody() {

    override fun contentType(): MediaType? {
        return "application/json".toMediaTypeOrNull()
    }

    override fun toString(): String {
        @Suppress("UNCHECKED_CAST")
        val serializer = jsonParser.serializersModule.serializer<ConfigRequestEntity>() as KSerializer<ConfigRequestEntity>
        return jsonParser.encodeToString(serializer, requestEntity)
    }

    override fun writeTo(sink: BufferedSink) {
        // toByteArray encodes as UTF-8, and because contentLength is not overridden, OkHttp treats
        // the length as unknown.
        sink.write(toString().toByteArray())
    }
}
