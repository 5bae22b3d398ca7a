/*
 * Adapts a Kotlin lambda to Runnable for posting onto a Handler.
 */
package app.consent2

internal class MainThreadRunnable(val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
