package app.promo

import com.google.gson.annotations.SerializedName as c_2

/**
 * status is private; callers can read only data, which may be null.
 */
data class MetadataResponse(
        @c_2("status") private val status: Boolean,
        @c_2("data") val data: LtvMetadata?
)
