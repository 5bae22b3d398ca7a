/*
 * Models one loop by its Type, number, preview flag, fade type and volume. Type is a sealed set of
 * singletons, each with a gradient, a numeric id and a name taken from LoopLabels. The companion
 * factories rebuild a loop from an integer, either a type id or a two-digit block id. Both give a
 * non-previewing loop with CONSTANT fade and volume 100, and both throw IllegalArgumentException
 * when the integer matches no case.
 */
package app.loop.model

import app.loop.color.LoopColors
import app.loop.color.LoopLabels

/**
 * Loop model.
 *
 * @property type [Type] of the loop entity
 * @property number loop number
 */
data class LoopModel(
        val type: Type,
        val number: Int,
        val isPreviewing: Boolean,
        val fadeType: FadeType = FadeType.CONSTANT,
        val volumeLevel: Float = 100F
) {

    /**
     * Fade type.
     */
    enum class FadeType { IN, OUT, CONSTANT }

    /**
     * The id is what fromTypeId matches on. Invalid reuses the yellow gradient of Fx, so color
     * alone cannot tell the two apart.
     */
    sealed class Type constructor(val color: Color2, val id: Int) {
        /**
         * @type Beats.
         */
        object Beat : Type(LoopColors.blueGradient, 1) {

            override fun getName(nameProvider: LoopLabels, isRock: Boolean): String =
                    nameProvider.beatLabel

            override fun toString(): String = "Type=Beat"
        }

        /**
         * @type Bass.
         */
        object Bass : Type(LoopColors.orangeGradient, 2) {

            override fun getName(nameProvider: LoopLabels, isRock: Boolean): String =
                    nameProvider.bassLabel

            override fun toString(): String = "Type=Bass"
        }

        /**
         * @type Synth.
         */
        object Synth : Type(LoopColors.purpleGradient, 3) {

            override fun getName(nameProvider: LoopLabels, isRock: Boolean): String =
                    nameProvider.synthLabel

            override fun toString(): String = "Type=Synth"
        }

        /**
         * @type Vocal/Guitar.
         */
        object VocGuitar : Type(LoopColors.tealGradient, 4) {

            /**
             * Only this type reads isRock: rock gives the guitar label and anything else gives the
             * vocal label.
             */
            override fun getName(nameProvider: LoopLabels, isRock: Boolean): String =
                    if (isRock) nameProvider.guitarLabel else nameProvider.vocalLabel

            override fun toString(): String = "Type=Voc/Guitar"
        }

        /**
         * @type FX.
         */
        object Fx : Type(LoopColors.yellowGradient, 5) {

            override fun getName(nameProvider: LoopLabels, isRock: Boolean): String =
                    nameProvider.fxLabel

            override fun toString(): String = "Type=Fx"
        }

        /**
         * Its id -1 has no branch in fromTypeId, so -1 throws there instead of producing Invalid,
         * and its name is fixed rather than taken from LoopLabels.
         */
        object Invalid : Type(LoopColors.yellowGradient, -1){

            override fun getName(nameProvider: LoopLabels, isRock: Boolean): String =
                    "Invalid"

            override fun toString(): String = "Type=Invalid"
        }

        abstract fun getName(nameProvider: LoopLabels, isRock: Boolean): String
    }

    /**
     * Start and end color ints of a gradient.
     */
    data class Color2(val startColor: Int, val endColor: Int)

    companion object {
        /**
         * The ids 1 to 5 map to Beat through Fx, so a call with 4 and 2 gives VocGuitar number 2;
         * any other id throws.
         */
        fun fromTypeId(typeId: Int, number: Int): LoopModel = when (typeId) {
            Type.Beat.id -> LoopModel(Type.Beat, number, isPreviewing = false)
            Type.Bass.id -> LoopModel(Type.Bass, number, isPreviewing = false)
            Type.Synth.id -> LoopModel(Type.Synth, number, isPreviewing = false)
            Type.VocGuitar.id -> LoopModel(
                Type.VocGuitar,
                number,
                isPreviewing = false
            )
            Type.Fx.id -> LoopModel(Type.Fx, number, isPreviewing = false)
            else -> throw IllegalArgumentException("Unknown typeId=$typeId from LoopModel")
        }

        /**
         * The tens of a block id select the block, the units the loop number.
         * Blocks 4 and 5 hold Fx and Voc/Guitar loops respectively.
         */
        fun fromBlockId(blockId: Int): LoopModel {
            // Kotlin division truncates, so blockId 37 gives block 4 and number 7, an Fx loop,
            // while blockId 5 gives block 1, a Beat. Block order differs from the type ids, since
            // Fx has id 5 but sits in block 4. Ids from -9 to -1 also land in block 1, with a
            // negative number, and ids of 50 or more throw.
            val block = (blockId / 10) + 1
            val number = blockId % 10
            return when (block) {
                1 -> LoopModel(Type.Beat, number, isPreviewing = false)
                2 -> LoopModel(Type.Bass, number, isPreviewing = false)
                3 -> LoopModel(Type.Synth, number, isPreviewing = false)
                4 -> LoopModel(Type.Fx, number, isPreviewing = false)
                5 -> LoopModel(Type.VocGuitar, number, isPreviewing = false)
                else -> throw IllegalArgumentException("Unknown blockId=$blockId from LoopModel")
            }
        }
    }
}
