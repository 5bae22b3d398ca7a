/*
 * Pairs placement data with an explicit list of event numbers.
 */
package placement

import app.placement.PlacementData
import app.placement.PlacementProvider

data class FixedSetPlacement(
    override val data: PlacementData,
    val eventNumbers: List<Int>
) : PlacementProvider
