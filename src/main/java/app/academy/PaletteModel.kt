/*
 * Pairs a palette loop with its isRockPack flag.
 */
package app.academy

import app.loop.model.LoopModel

data class PaletteModel(
    val isRockPack: Boolean,
    val loop: LoopModel
)
