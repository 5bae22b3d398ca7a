/*
 * Collects non-fatal exceptions once enable() has been called. report() remembers the related
 * object in a weak set that isReported() queries. In release builds it also logs the exception and
 * sends a CrashShield-category crash report, then hands the error to postToMainThread.
 */
package app.crash

import android.os.Handler
import android.os.Looper
import crashdata.CrashLogger
import crashdata.CrashReports
import sdk.ReleaseChecker
import java.util.Collections
import java.util.WeakHashMap

object CrashReporter {
    var enabled = false

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun report(e: Throwable, o: Any) {
        // Before enable() is called, every report is dropped, including the object bookkeeping.
        if (!enabled) return
        reportedObjects.add(o)
        if (ReleaseChecker.isReleaseBuild()) {
            CrashLogger.logException(e)

            CrashReports.Builder
                .simple(e, CrashReports.Category.CrashShield)
                .send()
        }
        postToMainThread(e)
    }

    /**
     * The WeakHashMap backing lets reported objects be garbage collected, and their entries then
     * disappear from the set.
     */
    val reportedObjects = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    // Rethrowing on the main thread is switched off.
    val isReportingEnabled: Boolean
        get() = false

    @JvmStatic
    fun isReported(o: Any) = reportedObjects.contains(o)

    @JvmStatic
    fun postToMainThread(b: Throwable) {
        if (isReportingEnabled) {
            val handler = Handler(Looper.getMainLooper())
            handler.post(object : Runnable {
                override fun run() {
                    if (isReported(this)) return
                    try {
                        throw RuntimeException(b)
                    } catch (e: Throwable) {
                        report(e, this)
                    }
                }
            })
        }
    }
}
