/*
 * Lets any implementing class expose the data of a single placement.
 */
package app.placement

interface PlacementProvider {
    val data: PlacementData
}
