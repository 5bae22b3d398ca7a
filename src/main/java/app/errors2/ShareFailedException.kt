/*
 * Exception wrapping a share failure's cause, which ErrorMessageMapper maps to the share error
 * text.
 */
package app.errors2

class ShareFailedException(cause: Throwable) : Exception("Share Failed", cause)
