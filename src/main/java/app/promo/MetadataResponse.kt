/*
 * Gson envelope with LtvMetadata under "data". The status flag is private, and data may be null.
 */
package app.promo

import com.google.gson.annotations.SerializedName
data class MetadataResponse(
        @SerializedName("status") private val status: Boolean,
        @SerializedName("data") val data: LtvMetadata?
)
