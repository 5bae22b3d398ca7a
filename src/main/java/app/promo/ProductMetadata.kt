/*
 * One entry of LtvMetadata's products list. Every field is nullable, so keys missing from the JSON
 * map to null.
 */
package app.promo

import com.google.gson.annotations.SerializedName
data class ProductMetadata(
        @SerializedName("product") val product: String?,
        @SerializedName("meta") val meta: String?,
        @SerializedName("info") val info: String?
)
