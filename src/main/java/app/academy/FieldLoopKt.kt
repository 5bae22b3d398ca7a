/*
 * Offsets a column by the loop's column: column 5 with loop column 3 gives 2.
 */
package app.academy

internal fun FieldLoop.toRelativeColumn(column: Int): Int {
    return column - columnNumber
}
