/*
 * Decoded subscription-status reply: JSON "status" fills success, and absent subscribed or error
 * default to false and null.
 */
package com.dradario.sellator.client

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class SubscribedStatusResponse(
    @SerialName("status")
    val success: Boolean,
    val subscribed: Boolean = false,
    val error: String? = null
)
