/*
 * Holds a placement's identity, its type and the event name and optional parameters it reports.
 */
package app.placement

data class PlacementData(
        val id: String,
        val name: String,
        val slug: String,
        val type: PlacementType,
        val eventName: String,
        val eventParams: Map<String, String>?
)
