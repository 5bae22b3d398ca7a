// Stand-in for the Crashlytics NDK's native component (com.google.firebase:firebase-crashlytics-ndk),
// which is not served here. It keeps each crash report session in a folder of the app's files
// (metadata, signal, reports, sessions and dump folders, as crashreporting.SessionFiles names them)
// and writes the session's details to sessions/session.json when the session opens. No native
// crash handler runs, so no dump is ever written.
package com.google.firebase.crashlytics.ndk

import android.content.Context
import crashreporting.NativeReporter
import crashreporting.SessionFiles
import org.json.JSONObject
import session.SessionInfo
import java.io.File

internal class NativeCrashReporter(private val context: Context) : NativeReporter {

    override fun isAvailable() = true

    override fun hasCrashDataFor(sessionId: String) =
        dirs(sessionId).getDumpDir().listFiles().orEmpty().isNotEmpty()

    override fun openSession(sessionId: String, generator: String, startedAtSeconds: Long, reportInformation: SessionInfo) {
        val sessions = dirs(sessionId).getSessionsDir().apply { mkdirs() }
        File(sessions, "session.json").writeText(
            JSONObject()
                .put("session_id", sessionId).put("generator", generator).put("started_at_seconds", startedAtSeconds)
                .put("app_identifier", reportInformation.appIdentifier).put("version_code", reportInformation.versionCode)
                .put("version_name", reportInformation.versionName).put("os_version", reportInformation.osVersion)
                .put("device_model", reportInformation.deviceModel).toString()
        )
    }

    override fun getSessionFiles(sessionId: String): SessionFiles = dirs(sessionId)

    private fun dirs(sessionId: String) = SessionDirs(File(context.filesDir, ".com.google.firebase.crashlytics-ndk/$sessionId"))

    private class SessionDirs(val root: File) : SessionFiles {
        override fun getFilesDir() = root
        override fun getMetadataDir() = File(root, "metadata")
        override fun getSignalDir() = File(root, "signal")
        override fun getReportsDir() = File(root, "reports")
        override fun getSessionsDir() = File(root, "sessions")
        override fun getDumpDir() = File(root, "dump")
    }
}
