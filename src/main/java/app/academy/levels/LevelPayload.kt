/*
 * Names which part of a changed level row LevelDelegate must redraw.
 */
package app.academy.levels

internal enum class LevelPayload {
    STATUS, RATING, BOTH
}
