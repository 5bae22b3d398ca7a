package app.config.remote

import com.dradario.custompromos.config.entities.data.ConfigRequestEntity
import ey.i_2
import jy.a_2
import kotlinx.serialization.KSerializer
import my.g_2
import okhttp3.MediaType
import okhttp3.RequestBody

internal class ConfigRequestBody(
        private val jsonParser: a_2,
        private val requestEntity: ConfigRequestEntity) : RequestBody() {

    override fun contentType(): MediaType? {
        return MediaType.parse("application/json")
    }

    /**
     * The JSON text is built here, so the request log line and writeTo produce the same body.
     */
    override fun toString(): String {
        @Suppress("UNCHECKED_CAST")
        val serializer = i_2.a(jsonParser.a(), ConfigRequestEntity::class) as KSerializer<ConfigRequestEntity>
        return jsonParser.b(serializer, requestEntity)
    }

    override fun writeTo(sink: g_2) {
        // Serializes again on every write, and Kotlin's toByteArray encodes it as UTF-8.
        sink.write(toString().toByteArray())
    }
}
