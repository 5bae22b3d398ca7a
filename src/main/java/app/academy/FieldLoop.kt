/*
 * A loop placed on the field: its horizontal span, y position, grid cell and fixed flag.
 */
package app.academy

import app.loop.model.LoopModel

data class FieldLoop(
    val virtualXStartPos: Float,
    val virtualXEndPos: Float,
    val yPos: Float,
    val model: LoopModel,
    val columnNumber: Int,
    val rowNumber: Int,
    val isFixed: Boolean
)
