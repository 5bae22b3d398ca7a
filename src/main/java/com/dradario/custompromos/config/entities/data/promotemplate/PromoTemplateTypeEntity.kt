/*
 * Enum of the two promo template kinds, PROMO and NOTIFICATION, with companion constants holding
 * their lowercase JSON string values.
 */
package com.dradario.custompromos.config.entities.data.promotemplate

import kotlinx.serialization.Serializable

/**
 * Keep promo type
 */
@Serializable
enum class PromoTemplateTypeEntity {

    PROMO,

    NOTIFICATION;

    companion object {
        const val JSON_VALUE_PROMO = "promo"
        const val JSON_VALUE_NOTIFICATION = "notification"
    }
}
