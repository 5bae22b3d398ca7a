/*
 * Resolves the absolute path of a BeatSpliceRecords folder for recordings and creates the folder
 * when it is missing. Below Android Q it tries the first external media dir first. It then tries
 * the external music files dir, and finally the app's internal files dir. An empty string means a
 * candidate failed, and the next one is tried.
 */
package app.packs3

import android.content.Context
import android.os.Build
import android.os.Environment
import app.consent.ConsentListener
import app.consent.ConsentState
import java.io.File

class RecordingDirectoryProvider(
  private val appContext: Context,
  private val buildInfoProvider: ConsentState,
  private val crashlytics: ConsentListener
) {
  private fun createRecordingDir(path: String, logNotCreated: Boolean): String {
    val dir = File(path, "BeatSpliceRecords")
    return if (ensureDirectory(dir, logNotCreated))
      dir.absolutePath
    else
      ""
  }

  /**
   * Returns true if the dir already exists or mkdirs succeeds. When creation fails and
   * logNotCreated is set, it throws if buildInfoProvider.isConsentGiven() is true, or else passes
   * the exception to crashlytics.onError, and then returns false.
   */
  private fun ensureDirectory(dir: File, logNotCreated: Boolean): Boolean {
    if (dir.exists())
      return true

    val created = dir.mkdirs()
    if (!created && logNotCreated) {
      val message = "Can not create ${dir.absolutePath} for recordings"
      if (buildInfoProvider.isConsentGiven()) {
        throw IllegalStateException(message)
      } else {
        crashlytics.onError(IllegalStateException(message))
      }
    }
    return created
  }

  /**
   * A null dir, which getExternalFilesDir can return, yields an empty string, so the caller moves
   * on to the next candidate.
   */
  private fun findRecordingDirectory(dir: File?, logNotCreated: Boolean): String {
    return if (dir == null) {
      ""
    } else {
      createRecordingDir(dir.absolutePath, logNotCreated)
    }
  }

  fun getRecordingDirectory(): String {
    // below Android Q the first external media dir is tried before the music dir
    val mediaDirsFirst = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
    if (mediaDirsFirst) {
      // logNotCreated is false here, so a failure on this first attempt stays silent and falls
      // through.
      findRecordingDirectory(appContext.externalMediaDirs[0], false).let {
        if (it.isNotEmpty()) return it
      }
    }

    val musicDir = appContext.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
    findRecordingDirectory(musicDir, true).let {
      if (it.isNotEmpty()) return it
    }

    // This is the last fallback with no further candidate, so an empty string can reach the
    // caller.
    return createRecordingDir(appContext.filesDir.absolutePath, true)
  }
}
