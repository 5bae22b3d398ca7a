package app.ads2

/**
 * A placement's settings as the ad server sends them: its name and type.
 */
data class PlacementConfig(
    val placementName: String,
    val type: String,
)
