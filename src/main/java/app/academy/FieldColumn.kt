package app.academy

/**
 * Both fields are var, so a column can be moved or renumbered in place.
 */
data class FieldColumn(
    var xPos: Float,
    var number: Int
)
