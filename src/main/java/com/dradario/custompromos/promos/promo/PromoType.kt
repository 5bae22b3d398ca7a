package com.dradario.custompromos.promos.promo

/**
 * The kinds of promo the promo SDK shows.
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
