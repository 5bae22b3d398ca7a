/*
 * Reports that an operation finished or failed with a throwable.
 */
package app.billing2

interface CompletionCallback {
    fun onComplete()
    fun onFailure(error: Throwable)
}
