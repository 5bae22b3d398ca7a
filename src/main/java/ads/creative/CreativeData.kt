package ads.creative

/**
 * An information about a creative.
 */
data class CreativeData(
    val id: String,
    val name: String,
    val slug: String,
    val type: CreativeType,
    val language: String,
)
