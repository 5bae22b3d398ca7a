/*
 * Keeps a core JavaScript bundle as a private file under the app's files directory, and falls back
 * to the packaged asset copy when that file is missing or unreadable. Public operations run on the
 * injected I/O dispatcher and reach the file through a cached path whose directory is created on
 * first use. A build number stored in shared preferences decides when the saved file is deleted.
 */
package storage

import android.content.Context
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StorageHelper(
    private val applicationContext: Context,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoreJsStorage {

    private lateinit var coreJSFilePath: String

    override suspend fun getCoreJs(): String = withContext(ioDispatcher) {
        val jsFile = "sdk_core.min.js"
        if (isCoreJsFileExist()) {
            // If the file disappears between the existence check and the read, readCoreJs returns
            // null and the asset is served; other read errors propagate.
            readCoreJs() ?: readAssetJs(jsFile)
        } else {
            readAssetJs(jsFile)
        }
    }

    override suspend fun writeCoreJs(content: String): Boolean = withContext(ioDispatcher) {
        DraraTixLog.d("writetoCoreJSFile")
        val filePath = resolveCoreJsFilePath()
        withContext(ioDispatcher) {
            // Overwrites any earlier content; write errors propagate instead of returning false.
            File(filePath).writeText(content)
            true
        }
    }

    override suspend fun deleteCoreJs(): Boolean = withContext(ioDispatcher) {
        val file = File(resolveCoreJsFilePath())
        try {
            // Also returns false when no file exists, so false alone does not mean failure.
            file.delete()
        } catch (e: SecurityException) {
            DraraTixLog.e("Failed to delete core JS file", e)
            false
        }
    }

    /**
     * Deletes the saved old sdk_core.js file if the SDK version has changed
     */
    override suspend fun deleteSharedJsIfSdkVersionUpdated(): Unit = withContext(ioDispatcher) {
        val sharedPreferences =
            applicationContext.getSharedPreferences("draratix_prefs_internal", Context.MODE_PRIVATE)
        // A missing key reads as 0, so the first run always triggers a delete.
        val storedSdkVersion = sharedPreferences.getInt("sdk_build_version", 0)
        val currentSdkVersion = 330
        if (storedSdkVersion != currentSdkVersion) {
            deleteCoreJs()
            // Saved whether or not the delete succeeded.
            sharedPreferences.edit().putInt("sdk_build_version", currentSdkVersion).apply()
        }
    }

    suspend fun isCoreJsFileExist(): Boolean = File(resolveCoreJsFilePath()).exists()

    private suspend fun resolveCoreJsFilePath(): String = withContext(ioDispatcher) {
        // Built once per instance, so a directory removed later is not recreated.
        if (!::coreJSFilePath.isInitialized) {
            val filePath = applicationContext.filesDir.absolutePath + "/draraTix_js"
            val file = File(filePath)
            if (!file.exists()) {
                file.mkdirs()
            }
            coreJSFilePath = filePath + "/draraTix_sdk_core.js"
        }
        coreJSFilePath
    }

    private suspend fun readCoreJs(): String? = withContext(ioDispatcher) {
        val f = resolveCoreJsFilePath()
        try {
            FileInputStream(File(f)).bufferedReader().use { it.readText() }
        } catch (e: FileNotFoundException) {
            DraraTixLog.e("Error reading file for path $f", e)
            null
        }
    }

    /**
     * Throws if the asset is absent; getCoreJs has no further fallback.
     */
    private fun readAssetJs(jsFile: String): String {
        applicationContext.assets.open(jsFile).bufferedReader().use {
            return it.readText()
        }
    }
}
