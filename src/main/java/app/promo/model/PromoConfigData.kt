/*
 * Bundles the campaign with its placement triggers and promo handlers, which AbstractPromo reads
 * when a promo is built.
 */
package app.promo.model

import app.campaigns.DataHolder
import app.promo5.PromoHandler
import promos.triggers.PlacementTrigger

internal class PromoConfigData(
    val campaign: DataHolder,
    val promoHandlers: List<PlacementTrigger>,
    val promoLimitHandlers: List<PromoHandler>
)
