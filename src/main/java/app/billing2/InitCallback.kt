/*
 * Receives success, or an error, from an initialization step.
 */
package app.billing2

interface InitCallback {
    fun onError(error: Throwable)

    fun onSuccess()
}
