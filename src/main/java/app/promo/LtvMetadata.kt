/*
 * Gson-mapped metadata payload. Only the product list is readable from outside, because meta and
 * info are private.
 */
package app.promo

import com.google.gson.annotations.SerializedName
data class LtvMetadata(
        @SerializedName("meta") private val meta: String?,
        @SerializedName("info") private val info: String?,
        @SerializedName("products") val products: List<ProductMetadata>?
)
