/*
 * Installs a global RxJava error handler that records every error it receives to Crashlytics and
 * then handles it by type. Undeliverable and I/O errors are logged as warnings, null,
 * illegal-argument and illegal-state errors go to the thread's uncaught handler, and any other
 * error is logged. Errors raised before setup runs get RxJava's default handling.
 */
package app.platform

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter
import io.reactivex.exceptions.UndeliverableException as UndeliveredException
import java.io.IOException
import java.net.SocketException
import io.reactivex.plugins.RxJavaPlugins as ReactivePlugins

object RxErrorSetup {

    /**
     * Replaces any handler set earlier; RxJava routes errors it cannot deliver to a subscriber to
     * this handler.
     */
    fun setup() {
        ReactivePlugins.setErrorHandler { RxErrorReporter.reportError(it) }
    }

    private object RxErrorReporter {
        fun reportError(error: Throwable) {
            CrashReporter.getInstance().recordException(error)
            // Branches are tried top to bottom and only the outer type is checked, so an
            // UndeliverableException whose cause is an IOException still takes the first branch.
            when (error) {
                is UndeliveredException -> handleUndeliverableException(error)
                is IOException, is SocketException -> handleIOSocketException(error)
                is InterruptedException -> handleInterruptedException(error)
                is NullPointerException, is IllegalArgumentException -> handleNullOrIllegalArgumentException(error)
                is IllegalStateException -> handleIllegalStateException(error)
                else -> handleUnknownException(error)
            }
        }

        private fun handleUndeliverableException(error: UndeliveredException) {
            // The warning carries the wrapped cause as its throwable, not the wrapper itself.
            Log.w("RxErrorHelper", "Undeliverable exception received, not sure what to do", error.cause)
        }

        private fun handleIOSocketException(error: Throwable) {
            Log.w("RxErrorHelper", "RxJava exception: ${error.message}")
        }

        private fun handleInterruptedException(error: InterruptedException) {
            // The message is built but not logged
            "RxJava exception: ${error.message}"
        }

        /**
         * Passes the error directly to the current thread's uncaught-exception handler instead of
         * just logging it; the ?. call skips this when the getter returns null.
         */
        private fun handleNullOrIllegalArgumentException(error: Throwable) {
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler?.uncaughtException(currentThread, error)
        }

        /**
         * Treated the same way as null and illegal-argument errors: the current thread's
         * uncaught-exception handler receives it directly.
         */
        private fun handleIllegalStateException(error: IllegalStateException) {
            val currentThread = Thread.currentThread()
            currentThread.uncaughtExceptionHandler?.uncaughtException(currentThread, error)
        }

        /**
         * Logs at error level with a null message, so all the detail comes from the throwable's
         * stack trace.
         */
        private fun handleUnknownException(error: Throwable) {
            Log.e("RxErrorHelper", null, error)
        }
    }
}
