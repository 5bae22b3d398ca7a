/*
 * Lists the limit kinds a LimitEntity may hold, decoded from lowercase JSON strings; any other
 * string fails decoding.
 */
package com.dradario.custompromos.config.entities.data.limit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class LimitTypeEntity {
    @SerialName("impressions") IMPRESSIONS,
    @SerialName("accepts") ACCEPTS,
    @SerialName("declines") DECLINES,
    @SerialName("frequency") FREQUENCY
}
