/*
 * Keeps loops placed on a track grid, keyed by the flat cell index from GridMath.flatIndex, along
 * with per-key animation alpha, pending markers and overlap counts. Loops enter through placeLoop
 * or putLoop, which keep store and keys in step. startLoopAnimation marks a cell pending and
 * drives its alpha until the spring animation ends, while removePending and clearPending drop that
 * marker separately. incrementOverlap and decrementOverlap attach a count to the nearest stored
 * loop in the same row and then report to overlapListener, and clearAll resets every structure at
 * once.
 */
package app.grid

import app.academy.FieldLoop
import app.loop.model.LoopModel
import app.loop.view.SpringScaleAnimator
import app.track.GridMath
import java.util.TreeSet

class AnimatedLoopGrid(
    private val cellHeight: Float,
    private val timelineCellHeight: Float,
    private val cellMargin: Float,
    private val loopWidth: Float,
    private val rowsCount: Int
) {

    private val store = HashMap<Int, FieldLoop>()
    /**
     * Sorted ascending, so lastLoop is the loop with the smallest key. keys and store are only
     * changed together, which lets countMatchingLoops call getValue for any key found here.
     */
    private val keys: MutableSet<Int> = TreeSet()
    private val pendingKeys: MutableSet<Int> = LinkedHashSet()
    private val overlapCounts = HashMap<Int, Int>()
    /**
     * Within this class an alpha is set to 1 when an animation starts, updated on each frame and
     * removed when the animation ends; hasAlpha checks for exactly that entry.
     */
    val alphaByKey: MutableMap<Int, Float> = LinkedHashMap()

    var overlapListener: ((Boolean) -> Unit)? = null

    val loops: Collection<FieldLoop>
        get() = store.values

    val lastLoop: FieldLoop?
        get() = keys.firstOrNull()?.let(store::get)

    fun putLoop(
        loop: FieldLoop,
        key: Int,
    ) {
        store[key] = loop
        keys.add(key)
    }

    fun startLoopAnimation(
        rowNumber: Int,
        columnNumber: Int,
        onUpdate: () -> Unit,
        onEnd: () -> Unit,
    ) {
        val key = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
        // The pending mark outlives the animation and stays until removePending or clearPending is
        // called.
        pendingKeys.add(key)
        alphaByKey[key] = 1f

        SpringScaleAnimator.startScaleAnimation(
            key = key,
            onAnimationUpdate = { scaleKey, alpha ->
                alphaByKey[scaleKey] = alpha
                onUpdate()
            },
            onAnimationEnd = { scaleKey ->
                alphaByKey.remove(scaleKey)
                onEnd()
            },
        )
    }

    fun countMatchingLoops(loops: Collection<FieldLoop>): Int = loops.count { loop ->
        val key = GridMath.flatIndex(loop.columnNumber, loop.rowNumber, rowsCount)
        // A loop counts only if the stored loop at the same cell has both the same number and the
        // same type; an occupied cell holding a different type does not count.
        val exists = keys.contains(key)
        exists &&
                with(store.getValue(key).model) {
                    number == loop.model.number && type == loop.model.type
                }
    }

    /**
     * Scans shifts 0 to 3 and checks left before right at each shift, so the closest loop wins and
     * ties go left. With a loop at column 5 and a query at column 7, shifts 0 and 1 miss and shift
     * 2 returns the key of column 5. Returns null when nothing lies within three columns.
     */
    fun findNearestLoopKey(
        rowNumber: Int,
        columnNumber: Int,
    ): Int? = (0..3).firstNotNullOfOrNull { shift ->
        val leftKey = GridMath.flatIndex(columnNumber - shift, rowNumber, rowsCount)
        if (store[leftKey] != null) return@firstNotNullOfOrNull leftKey

        val rightKey = GridMath.flatIndex(columnNumber + shift, rowNumber, rowsCount)
        if (store[rightKey] != null) return@firstNotNullOfOrNull rightKey

        null
    }

    fun incrementOverlap(
        rowNumber: Int,
        columnNumber: Int,
    ) {
        updateOverlap(
            rowNumber,
            columnNumber,
            isNewLoop = true,
        )
    }

    fun decrementOverlap(
        rowNumber: Int,
        columnNumber: Int,
    ) {
        updateOverlap(
            rowNumber,
            columnNumber,
            isNewLoop = false,
        )
    }

    fun clearAll() {
        keys.clear()
        store.clear()
        overlapCounts.clear()
        alphaByKey.clear()
        clearPending()
    }

    fun clearPending() {
        pendingKeys.clear()
    }

    fun hasAlpha(
        rowNumber: Int,
        columnNumber: Int,
    ): Boolean {
        val key = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
        return alphaByKey.containsKey(key)
    }

    fun isSameLoopAt(
        loopModel: LoopModel,
        rowNumber: Int,
        columnNumber: Int,
    ): Boolean {
        val key = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
        val loop = store[key]?.model
        return loop != null && loop.number == loopModel.number && loop.type == loopModel.type
    }

    fun isPendingAt(
        rowNumber: Int,
        columnNumber: Int,
    ): Boolean {
        val key = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
        return pendingKeys.contains(key)
    }

    fun updateOverlap(
        rowNumber: Int,
        columnNumber: Int,
        isNewLoop: Boolean,
    ) {
        // An empty grid has nothing to overlap. A position with no loop within three columns
        // changes no count and fires no listener.
        if (store.isEmpty()) return
        val overlappedKey = findNearestLoopKey(rowNumber, columnNumber) ?: return
        updateOverlapCount(overlappedKey, isNewLoop)
        notifyOverlapChanged()
    }

    fun notifyOverlapChanged() {
        // Passes true once the number of overlapped keys reaches the number of loops: 3 loops with
        // 3 counted keys gives true, and with 2 counted keys gives false.
        val hasNoOverlaps = keys.size <= overlapCounts.size
        overlapListener?.invoke(hasNoOverlaps)
    }

    /**
     * Размещает лупу без анимации, вычисляя её позицию через [GridMath.cellTop]
     * и [GridMath.cellOffset].
     */
    fun placeLoop(
        rowNumber: Int,
        columnNumber: Int,
        loopModel: LoopModel,
        isFixed: Boolean,
    ) {
        val flatIndex: Int = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
        // The x span starts at cellTop of the column and is loopWidth long, and the y position
        // comes from cellOffset of the row; no listener or pending mark is touched.
        val top: Float = GridMath.cellTop(columnNumber, timelineCellHeight, cellMargin)
        val offset: Float = GridMath.cellOffset(rowNumber, cellHeight, timelineCellHeight, cellMargin)
        putLoop(
            loop =
            FieldLoop(
                virtualXStartPos = top,
                virtualXEndPos = top + loopWidth,
                yPos = offset,
                model = loopModel,
                columnNumber = columnNumber,
                rowNumber = rowNumber,
                isFixed = isFixed,
            ),
            key = flatIndex,
        )
    }

    /**
     * Снимает отметку ожидающей отрисовки лупы по столбцу/строке.
     */
    fun removePending(
        rowNumber: Int,
        columnNumber: Int,
    ) {
        val flatIndex: Int = GridMath.flatIndex(columnNumber, rowNumber, rowsCount)
        pendingKeys.remove(element = flatIndex)
    }

    fun updateOverlapCount(
        overlappedKey: Int,
        isNewLoop: Boolean,
    ) {
        // Counts never stay at zero. Incrementing a missing key starts it at 1, and decrementing a
        // count of 1, or a missing key, removes the entry, so 2 goes to 1 and then disappears.
        if (isNewLoop) {
            val currentCount = overlapCounts[overlappedKey]
            if (currentCount == null) {
                overlapCounts[overlappedKey] = 1
            } else {
                overlapCounts[overlappedKey] = currentCount + 1
            }
        } else {
            val currentCount = overlapCounts[overlappedKey] ?: 0
            if (currentCount <= 1) {
                overlapCounts.remove(overlappedKey)
            } else {
                overlapCounts[overlappedKey] = currentCount - 1
            }
        }
    }
}
