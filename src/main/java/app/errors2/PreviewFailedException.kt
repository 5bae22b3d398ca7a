/*
 * Exception wrapping a preview failure's cause; ErrorMessageMapper has no case for it, so it
 * reaches the fallback mapper.
 */
package app.errors2

class PreviewFailedException(cause: Throwable) : Exception("Preview Failed", cause)
