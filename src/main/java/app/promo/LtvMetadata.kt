package app.promo

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable; meta and info are private, so only products is readable.
 */
data class LtvMetadata(
        @c_2("meta") private val meta: String?,
        @c_2("info") private val info: String?,
        @c_2("products") val products: List<ProductMetadata>?
)
