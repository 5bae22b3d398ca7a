/*
 * Generic success or failure callback, taken by Purchaser.addInitListener.
 */
package app.billing2

interface ResultCallback {
    fun onSuccess()
    fun onError(error: Throwable)
}
