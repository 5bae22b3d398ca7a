// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which is not served
// here: only the members the app calls. Started with the process (FirebaseInitProvider), it opens a
// crash report session through the deferred native component (crashreporting.DeferredNativeReporter,
// the SDK's own code in the app's tree) over the NDK stand-in, which writes the session's files.
// Nothing is sent; each message and exception it receives is written to the log in one line.
package com.google.firebase.crashlytics

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.firebase.crashlytics.ndk.NativeCrashReporter
import component.DeferredComponent
import crashreporting.DeferredNativeReporter
import crashreporting.NativeReporter
import session.SessionInfo
import java.util.UUID

class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {
        Log.w(TAG, "recordException $throwable")
    }

    fun log(message: String) {
        Log.i(TAG, "log $message")
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance

        internal fun start(context: Context) {
            val ndk = NativeCrashReporter(context)
            val reporter = DeferredNativeReporter(object : DeferredComponent<NativeReporter> {
                override fun whenAvailable(handler: DeferredComponent.Handler<NativeReporter>) = handler.handle { ndk }
            })
            val sessionId = UUID.randomUUID().toString().replace("-", "").uppercase()
            val pkg = context.packageManager.getPackageInfo(context.packageName, 0)
            val info = SessionInfo(context.packageName, pkg.longVersionCode.toString(), pkg.versionName.orEmpty(), Build.VERSION.RELEASE, Build.MODEL)
            reporter.openSession(sessionId, "Crashlytics Android SDK", System.currentTimeMillis() / 1000, info)
            Log.i(TAG, "session $sessionId: ${reporter.getSessionFiles(sessionId).getSessionsDir()}")
        }
    }
}
