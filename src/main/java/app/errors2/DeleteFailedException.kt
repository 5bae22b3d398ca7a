/*
 * Exception wrapping a delete failure's cause, which ErrorMessageMapper maps to the delete error
 * text.
 */
package app.errors2

class DeleteFailedException(cause: Throwable) : Exception("Delete Failed", cause)
