/*
 * Exception wrapping a playback failure's cause, which ErrorMessageMapper maps to the
 * unknown-error text.
 */
package app.errors2

class PlaybackFailedException(cause: Throwable) : Exception("Playback Failed", cause)
