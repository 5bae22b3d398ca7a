/*
 * Pairs a throwable with the Int messageRes chosen to describe it.
 */
package error

class ErrorInfo(
    val exception: Throwable,
    val messageRes: Int
)
