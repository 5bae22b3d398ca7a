/*
 * Marks a partial rebind that updates only the playing state.
 */
package records.ui

enum class PlaybackPayload {
    IS_PLAYING,
}
