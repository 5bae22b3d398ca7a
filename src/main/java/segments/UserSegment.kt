package segments

/**
 * A user segment from the remote config.
 */
data class UserSegment(
    val id: String,
    val name: String,
    val slug: String
)
