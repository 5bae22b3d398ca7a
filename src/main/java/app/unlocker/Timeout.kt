/*
 * Sealed base for timeout values holding a whole-second count; subclasses must be in the same
 * package and module.
 */
package app.unlocker

sealed class Timeout(val seconds: Long)
