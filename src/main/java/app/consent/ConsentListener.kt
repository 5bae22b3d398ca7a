/*
 * Receives either a text message or a Throwable error from consent handling.
 */
package app.consent

interface ConsentListener {

    fun onMessage(message: String)

    fun onError(e: Throwable)
}
