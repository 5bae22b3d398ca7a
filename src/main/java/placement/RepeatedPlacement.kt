/*
 * Pairs placement data with a starting events count and a delta events count.
 */
package placement

import app.placement.PlacementData
import app.placement.PlacementProvider

data class RepeatedPlacement(
    override val data: PlacementData,
    val startEventsCount: Int,
    val deltaEventsCount: Int
) : PlacementProvider
