/*
 * Maps promo kinds to string values; PREMIUM_PROMO and ACADEMY share the same value.
 */
package onboarding

enum class PromoType2(
    val value: String
) {
    ONBOADRING("onboarding"),
    PREMIUM_PROMO("promo"),
    ACADEMY("promo"),
    EMPTY("")
}
