/*
 * Prepares the Pure Data engine for playback. prepare first adds the app's files and native
 * library directories to the search path, then wipes and recreates the working space, unpacks the
 * zipped patch resource into it and opens looplayers.pd from there. The patch can only open after
 * unpacking, so that order is required. Search-path IOExceptions go to the ConsentListener's
 * onError, while failures while unpacking or opening reach the caller.
 */
package app.patch

import android.content.Context
import app.consent.ConsentListener
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import org.puredata.core.PdBase
import app.pdcore.PdMessagesInbox

class PatchInitializer(
    private val context: Context,
    private val workingSpace: File,
    private val crashlytics: ConsentListener,
) {
    @Throws(IOException::class)
    fun prepare() {
        configureSearchPath()
        loadPatch()
    }

    private fun configureSearchPath() {
        try {
            PdBase.addToSearchPath(context.filesDir.absolutePath)
            PdBase.addToSearchPath(context.applicationInfo.nativeLibraryDir)
        } catch (error: IOException) {
            crashlytics.onError(error)
        }
    }

    @Throws(IOException::class)
    private fun loadPatch() {
        // Initialized before the patch is opened.
        PdMessagesInbox.initialize()

        val dir = ensureWorkingDir()
        val inputStream = context.resources.openRawResource(PatchResources.PATCH_RES_ID)
        unzip(inputStream, dir)

        // The archive must hold looplayers.pd at its root, since the path is resolved directly
        // under the working directory.
        val entryFile = File(dir, "looplayers.pd")
        PdBase.openPatch(entryFile.absolutePath)
    }

    private fun ensureWorkingDir(): File {
        // Starts from an empty working space.
        workingSpace.deleteRecursively()

        // deleteRecursively removes the directory itself, so it is recreated; mkdir makes only the
        // last level.
        if (!workingSpace.exists()) {
            workingSpace.mkdir()
        }

        return workingSpace
    }

    private fun unzip(inputStream: InputStream, targetDirectory: File) {
        ZipInputStream(inputStream.buffered()).use { zipStream ->
            val buffer = ByteArray(8192)
            var entry: ZipEntry?

            targetDirectory.mkdirs()
            // Canonical paths resolve ".." and symbolic links, so an entry named "../x" lands
            // outside the target and fails the prefix check below, aborting the unpack.
            val canonicalTargetPath = targetDirectory.canonicalPath

            // One 8192-byte buffer is reused for every entry.
            entry = zipStream.nextEntry
            while (entry != null) {
                val file = File(targetDirectory, entry.name)

                val canonicalPath = file.canonicalPath
                if (!canonicalPath.startsWith(canonicalTargetPath)) {
                    throw SecurityException(
                        "Zip Path Traversal Vulnerability: Zip entry ${entry.name} " +
                            "has ${file.canonicalPath} as its target path. " +
                            "But it should not be outside target dir $canonicalTargetPath",
                    )
                }

                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    writeEntry(
                        file = file,
                        buffer = buffer,
                        zipStream = zipStream,
                    )
                }

                entry = zipStream.nextEntry
            }
        }
    }

    private fun writeEntry(
        file: File,
        buffer: ByteArray,
        zipStream: ZipInputStream,
    ) {
        val parent = file.parentFile
        // A file entry may come before any entry for its directory, so parent folders are created
        // here too.
        if (parent != null) {
            parent.mkdirs()
        }

        val output = BufferedOutputStream(FileOutputStream(file), buffer.size)
        output.use { stream ->
            var count: Int
            count = zipStream.read(buffer, 0, buffer.size)
            // read returns -1 at the end of the current entry, which ends the loop without
            // touching the next entry.
            while (count > 0) {
                stream.write(buffer, 0, count)
                count = zipStream.read(buffer, 0, buffer.size)
            }
        }
    }
}
