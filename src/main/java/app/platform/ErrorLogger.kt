/*
 * Forwards errors and log messages to Firebase Crashlytics, recording throwables as non-fatal
 * exceptions and adding strings to the crash log.
 */
package app.platform

import app.consent.ConsentListener
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter

class ErrorLogger: ConsentListener {
    override fun onError(error: Throwable) {
        CrashReporter.getInstance().recordException(error)
    }

    override fun onMessage(message: String) {
        CrashReporter.getInstance().log(message)
    }
}
