/*
 * Lets callers override the cover size. The default instance never opts in, so PackViewHolder
 * ignores its zero width and height.
 */
package rensatro

interface SizeUpdater {
    companion object Default {
        val default: SizeUpdater = object : SizeUpdater {
            override fun shouldUpdateSize(): Boolean = false

            override val height = 0
            override val width = 0
        }
    }

    fun shouldUpdateSize(): Boolean

    val width: Int

    val height: Int
}
