package com.dradario.custompromos.promos.promo

/**
 * The kind of a promo built from a campaign; interceptors and routers are registered per kind.
 */
enum class PromoType {
    BANNER,
    CUSTOM_PROMO,
    HTML,
    INTERSTITIAL,
    NOTIFICATION,
    RATE_REQUEST_NATIVE,
    SYSTEM_ALERT
}
