package gameevents

/**
 * An event the promo controller reacts to: its name and its parameters (empty when it has none).
 */
data class GameEvent(
    val name: String,
    val params: Map<String, String> = emptyMap()
) {

    /**
     * The event's id, which is its name.
     */
    val id: String
        get() = name

    companion object {

        fun create(name: String, params: Map<String, String>?): GameEvent = GameEvent(name, params ?: emptyMap())
    }
}
