/*
 * Clamping helpers for Int, Long and Float, plus builders for descending, stepped and half-open
 * Int progressions.
 */
package rx

public fun Int.coerceAtLeast(minimumValue: Int): Int {
    return if (this < minimumValue) minimumValue else this
}

public fun Long.coerceAtLeast(minimumValue: Long): Long {
    return if (this < minimumValue) minimumValue else this
}

public fun Int.coerceAtMost(maximumValue: Int): Int {
    return if (this > maximumValue) maximumValue else this
}

public fun Long.coerceAtMost(maximumValue: Long): Long {
    return if (this > maximumValue) maximumValue else this
}

fun Float.coerceIn(minimumValue: Float, maximumValue: Float): Float {
    // The bounds are checked before clamping: 5f.coerceIn(0f, 3f) gives 3f. A NaN receiver fails
    // both comparisons and is returned unchanged.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

public fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

infix public fun Int.downTo(to: Int): IntProgression {
    // 5 downTo 2 yields 5, 4, 3, 2; when to is above this, the progression is empty.
    return IntProgression.fromClosedRange(this, to, -1)
}

infix public fun IntProgression.step(step: Int): IntProgression {
    require(step > 0) { "Step must be positive, was: $step." }
    // The existing sign keeps the direction: (10 downTo 1) step 3 becomes fromClosedRange(10, 1,
    // -3), giving 10, 7, 4, 1.
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

infix public fun Int.until(to: Int): IntRange {
    // Guards the to - 1 below, which would wrap to Int.MAX_VALUE at MIN_VALUE; otherwise 0 until 3
    // gives 0..2.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    return this..to - 1
}
