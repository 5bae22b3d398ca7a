/*
 * Kinds of campaign, paired with the lowercase JSON strings held in the companion.
 */
package com.dradario.custompromos.config.entities.data.campaign

import kotlinx.serialization.Serializable

@Serializable
internal enum class CampaignTypeEntity {
    INTERSTITIAL, // "interstitial",
    EXTERNAL, // "external",
    CROSS_PROMO, // "cross_promo",
    SUBSCRIPTION, // "subscription",
    RATE_REQUEST_CUSTOM, // "rate_request_custom",
    RATE_REQUEST_NATIVE, // "rate_request_native",
    CUSTOM, // "custom",
    NOTIFICATION, // "notification",
    /**
     * Here the JSON string puts request first, as request_push_native, unlike the constant name.
     */
    PUSH_REQUEST_NATIVE; // "request_push_native"

    internal companion object {
        const val JSON_VALUE_INTERSTITIAL = "interstitial"
        const val JSON_VALUE_EXTERNAL = "external"
        const val JSON_VALUE_CROSS_PROMO = "cross_promo"
        const val JSON_VALUE_SUBSCRIPTION = "subscription"
        const val JSON_VALUE_RATE_REQUEST_CUSTOM = "rate_request_custom"
        const val JSON_VALUE_RATE_REQUEST_NATIVE = "rate_request_native"
        const val JSON_VALUE_CUSTOM = "custom"
        const val JSON_VALUE_NOTIFICATION = "notification"
        const val JSON_VALUE_PUSH_REQUEST_NATIVE = "request_push_native"
    }
}
