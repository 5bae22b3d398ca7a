package app.academy

/**
 * Both fields are var, so a column can be moved or renumbered in place.
 */
data class FieldColumn(
    var xPos: Float,
    var number: Int
) {
    /** The grid controller's name for xPos. */
    var x: Float
        get() = xPos
        set(value) { xPos = value }
}
