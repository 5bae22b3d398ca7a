package promo5

import com.dradario.promo.lanvitec.LanviTecApp

/**
 * Apps of the offer wall that LanviTecApp doesn't list, as custom entries.
 */
object LanviTecAppList {
    fun getLoopMakerPro(): LanviTecApp = LanviTecApp.Custom("com.dradario.loopmaker.pro", "Loop Maker Pro")

    fun getJambl(): LanviTecApp = LanviTecApp.Custom("com.dradario.jambl", "Jambl")

    fun getDjIt(): LanviTecApp = LanviTecApp.Custom("com.dradario.djit", "DJ it")
}
