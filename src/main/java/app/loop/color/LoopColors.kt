/*
 * Maps each loop type to an accent color and a dark background color, and also exposes fixed
 * two-stop gradients built from parsed hex strings. Both mappings are exhaustive when expressions
 * over the type, so adding a type means adding a branch to each of them.
 */
package app.loop.color

import android.graphics.Color
import app.loop.model.LoopModel

internal object LoopColors {
    private val blue = Color.parseColor("#325cfe")
    private val orange = Color.parseColor("#ff884d")
    private val purple = Color.parseColor("#bd4ff9")
    private val teal = Color.parseColor("#42c3b0")
    private val yellow = Color.parseColor("#ffb13c")
    private val red = Color.parseColor("#ee6262")

    val navy = Color.parseColor("#171b67")
    val maroon = Color.parseColor("#562832")
    val plum = Color.parseColor("#45206a")
    val slate = Color.parseColor("#1e3f52")
    val brown = Color.parseColor("#563936")

    /**
     * Each gradient is a LoopModel.Color2 of two parsed colors, kept in the order they are
     * written.
     */
    val blueGradient = LoopModel.Color2(Color.parseColor("#2135DD"), Color.parseColor("#3769FC"))
    val orangeGradient = LoopModel.Color2(Color.parseColor("#FE5933"), Color.parseColor("#FE9447"))
    val purpleGradient = LoopModel.Color2(Color.parseColor("#B741F7"), Color.parseColor("#D382FF"))
    val tealGradient = LoopModel.Color2(Color.parseColor("#3693C6"), Color.parseColor("#49E1A0"))
    val yellowGradient = LoopModel.Color2(Color.parseColor("#FFA011"), Color.parseColor("#FFC368"))
    /**
     * Both stops use the same red, so this gradient renders as a flat color.
     */
    val redGradient = LoopModel.Color2(red, red)

    /**
     * Accent colors come from the private palette, while the background colors are also public for
     * direct use.
     */
    fun accentColor(type: LoopModel.Type): Int {
        return when (type) {
            LoopModel.Type.Bass -> orange
            LoopModel.Type.Beat -> blue
            LoopModel.Type.Fx -> yellow
            LoopModel.Type.Synth -> purple
            LoopModel.Type.VocGuitar -> teal
            LoopModel.Type.Invalid -> red
        }
    }

    fun backgroundColor(type: LoopModel.Type): Int {
        return when (type) {
            LoopModel.Type.Bass -> maroon
            LoopModel.Type.Beat -> navy
            LoopModel.Type.Fx -> brown
            LoopModel.Type.Synth -> plum
            LoopModel.Type.VocGuitar -> slate
            // Invalid shares the navy background with Beat.
            LoopModel.Type.Invalid -> navy
        }
    }
}
