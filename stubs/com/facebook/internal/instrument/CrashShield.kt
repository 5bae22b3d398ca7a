// Stand-in for the Facebook SDK's crash-shield internals (com.facebook.internal.instrument: the
// exception analyzer, the instrument reports and the SDK's release check), which the first
// commit's app/crash/CrashReporter (the SDK's crash shield) imports as crashdata.CrashLogger,
// crashdata.CrashReports and sdk.ReleaseChecker. Like the rest of the Facebook stand-in, each
// writes what it receives to the log in one line and sends nothing.
@file:JvmName("CrashShield")

package crashdata

import android.util.Log

object CrashLogger {
    @JvmStatic
    fun logException(e: Throwable) {
        Log.i("FacebookCrashShield", "logException $e")
    }
}

class CrashReports private constructor(private val e: Throwable, private val category: Category) {
    enum class Category { CrashShield }

    object Builder {
        @JvmStatic
        fun simple(e: Throwable, category: Category) = CrashReports(e, category)
    }

    fun send() {
        Log.i("FacebookCrashShield", "report $category $e")
    }
}
