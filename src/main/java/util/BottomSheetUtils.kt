package util

import kotlin.math.floor

object BottomSheetUtils {

    /**
     * Rounds a size in pixels down to whole pixels, so the cells fitted into a height still fit.
     */
    fun normalizeSize(size: Float): Float = floor(size)
}
