/*
 * Marker contract for rate-request promos; it adds no members to PromoConfig.
 */
package app.promo.model

import promo.PromoConfig

interface RateRequestPromo : PromoConfig
