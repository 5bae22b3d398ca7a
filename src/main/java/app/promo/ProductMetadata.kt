package app.promo

import com.google.gson.annotations.SerializedName as c_2

/**
 * All three fields may be null, so each needs a check before use.
 */
data class ProductMetadata(
        @c_2("product") val product: String?,
        @c_2("meta") val meta: String?,
        @c_2("info") val info: String?
)
