/*
 * Describes one promo as read-only properties: its type, handlers, editable string parameters,
 * priority, placement triggers and title.
 */
package promo

import app.promo5.PromoHandler
import com.dradario.custompromos.promos.promo.PromoType
import promos.triggers.PlacementTrigger

interface PromoConfig {

    val type: PromoType

    val items: List<PromoHandler>

    val params: MutableMap<String, String>

    val priority: Int

    val actions: List<PlacementTrigger>

    val title: String
}
