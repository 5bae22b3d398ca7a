/*
 * Marker error with no message or cause, extending Throwable directly rather than Exception.
 */
package app.failure

class FailureException : Throwable()
