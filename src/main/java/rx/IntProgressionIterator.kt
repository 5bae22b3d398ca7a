/*
 * Walks from first to last by step, ending when the value equals last. This requires last to be
 * reachable exactly by stepping from first. A range that is empty from the start has hasMore
 * false.
 */
package rx

import java.util.NoSuchElementException

internal class IntProgressionIterator(first: Int, last: Int, val step: Int) : IntIterator() {
    private val finalElement = last
    private var hasMore = if (step > 0) first <= last else first >= last
    /**
     * For an empty range, next equals finalElement, so the first nextInt call throws.
     */
    private var next = if (hasMore) first else finalElement

    override fun hasNext(): Boolean = hasMore

    override fun nextInt(): Int {
        val value = next
        // With first 1, last 5 and step 2, this yields 1, 3, 5; at 5 hasMore turns false, and a
        // further call throws.
        if (value == finalElement) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        } else {
            next += step
        }
        return value
    }
}
