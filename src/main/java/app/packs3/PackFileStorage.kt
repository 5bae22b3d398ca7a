/*
 * Manages a pack's files under the app's internal files directory: the zip at
 * <filesDir>/<name>.zip and its extracted '.ogg' entries under <filesDir>/<name>/ogg. In
 * unpackPack, writePackZip stores the incoming stream, isAlreadyUnzipped checks any existing ogg
 * directory, the free space is checked, unzip extracts the entries and the directory listing is
 * returned. loadPackFromAssets feeds unpackPack a zip from assets/packs. convertToWav and
 * copyFilesWithExtension then work on files that are already extracted.
 */
package app.packs3

import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.util.Log
import app.consent.ConsentListener
import app.loops.model.AudioPack
import audio.AudioEncoder
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Provide both file and directory storage for the pack:
 *  - store zip file for the pack
 *  - unpack zip file into internal storage
 *  - convert '.ogg' files into '.wav' format
 */
class PackFileStorage(
    private val context: Context,
    private val audioConverter: AudioEncoder,
    private val crashlytics: ConsentListener
) {

    /**
     * Extracts only top-level entries ending in '.ogg' whose target file under unzipPath does not
     * exist yet; directory entries and any name containing '/' are passed over. Calling closeEntry
     * before nextEntry moves past the unread data of skipped entries.
     */
    fun unzip(inputStream: InputStream, unzipPath: String) {
        ZipInputStream(inputStream).use { zipStream ->
            var entry = zipStream.nextEntry
            while (entry != null) {
                if (!entry.isSkippedEntry()) {
                    val file = File(unzipPath, entry.name)
                    if (!file.exists() && file.length() != entry.size && isOggFile(entry.name)) {
                        extractFile(zipStream, file)
                    }
                }
                zipStream.closeEntry()
                entry = zipStream.nextEntry
            }
        }
    }

    fun extractFile(inputStream: InputStream, destFile: File) {
        destFile.parentFile?.mkdirs()
        copyStream(inputStream, destFile)
    }

    /**
     * Returns false at the first top-level entry with no match in dst or with an empty file as its
     * match; an archive with no such entries gives true. Matching ignores extensions, so entry
     * 'kick.ogg' is satisfied by an existing 'kick.wav'.
     */
    fun isAlreadyUnzipped(zipFile: File, dst: File) = ZipInputStream(zipFile.inputStream()).use {
        var zipEntry = it.nextEntry
        while (zipEntry != null) {
            if (!zipEntry.isSkippedEntry()) {
                val actualFile = zipEntry.findExistingFile(dst)
                if (actualFile == null || !actualFile.exists() || (!actualFile.isDirectory && actualFile.length() <= 0)) {
                    return@use false
                }
            }
            zipEntry = it.nextEntry
        }
        return@use true
    }

    /**
     * Requires three times the zip size, e.g. a 10 MB zip needs 30 MB available, otherwise
     * ensureFreeSpace throws IOException.
     */
    fun ensureSpaceForUnzip(fileLength: Long) {
        ensureFreeSpace(fileLength * 3)
    }

    fun deletePackFiles(zipFile: File, dst: File) {
        zipFile.delete()
        dst.deleteRecursively()
    }

    /**
     * Copies each file whose path ends with extension into destination under the same name,
     * overwriting it, but skips names that are directories in destination. Returns all files of
     * the pack directory, not only the copied ones; an unlistable directory is reported and yields
     * an empty list.
     */
    @Throws(IOException::class)
    fun copyFilesWithExtension(pack: AudioPack, destination: File, extension: String): List<File> = File(getPackDirectory(pack))
        .let { packDir ->
            val files = packDir.listFiles()
            if (files == null) {
                logMissingDirectory(pack, packDir)
                return emptyList()
            }

            val oggFiles = files.filter { it.path.endsWith(extension) }
            for (oggFile in oggFiles) {
                val wavFile = File(destination, oggFile.name)
                if (!wavFile.isDirectory) {
                    oggFile.copyTo(wavFile, overwrite = true)
                }
            }

            files.toList()
        }

    private fun copyStream(from: InputStream, to: File) {
        to.outputStream().use {
            from.copyTo(it, DEFAULT_BUFFER_SIZE)
        }
    }

    /**
     * An '/ogg' segment is stripped and the extension swapped, so '/files/Pack/ogg/kick.ogg' maps
     * to '/files/Pack/kick.wav'. The encoder writes a '_tmp' sibling that is then renamed, and
     * nothing runs if the wav already exists.
     */
    fun convertToWav(file: File) {
        val resultPath = file.absolutePath.toWavPath()
        val tempPath = file.absolutePath.toWavPath() + "_tmp"
        val resultFile = File(resultPath)
        if (!resultFile.exists()) {
            audioConverter.encode(file.absolutePath, tempPath)
            File(tempPath).renameTo(resultFile)
        }
    }

    /**
     * Removes only the pack zip; the extracted directory stays.
     */
    fun deletePack(pack: AudioPack) {
        File(getPackZipPath(pack)).takeIf { it.exists() }?.let { zipFile ->
            zipFile.deleteRecursively()
        }
    }

    private fun ZipEntry.isSkippedEntry() = isDirectory || name.contains("/")

    /**
     * Names containing the separator are resolved one segment at a time by exact name, giving null
     * once a segment is missing; plain names match the first file in dst with the same text before
     * its first dot.
     */
    private fun ZipEntry.findExistingFile(dst: File): File? {
        return if (name.contains(File.separatorChar)) {
            name
                .split(File.separatorChar)
                .asSequence()
                .filter { part -> part.isNotEmpty() }
                .fold<String, File?>(dst) { parentFile, dirPart ->
                    parentFile?.listFiles()?.find { file -> file.name == dirPart }
                }
        } else {
            dst.listFiles()?.find { file ->
                file.name.removeExtension() == name.removeExtension()
            }
        }
    }

    /**
     * Cuts at the first dot, so 'kick.v2.ogg' becomes 'kick'.
     */
    private fun String.removeExtension() =
        if (contains(".")) substring(0, indexOf(".")) else this

    /**
     * The exception is never thrown; it only carries a stack trace to the log and the error
     * listener.
     */
    private fun logMissingDirectory(samplePack: AudioPack, inDirectory: File) {
        val message = "Try to copy files for pack ${samplePack.name} from a nonexistent directory ${inDirectory.absolutePath}"
        val error = RuntimeException(message)
        Log.e(TAG, message, error)
        crashlytics.onError(error)
    }

    private fun listFilesWithFormat(path: String, format: String) =
        File(path)
            .listFiles { file -> file.absolutePath.endsWith(format) }
            ?.map { file -> file.absolutePath }
            ?.toList() ?: emptyList()

    private fun String.toWavPath() =
        replace("${File.separatorChar}ogg", "")
            .replace(".ogg", ".wav")

    /**
     * Returns null instead of throwing when assets/packs/<name>.zip cannot be opened.
     */
    private fun openPackAsset(samplePack: AudioPack): InputStream? {
        val filePath = "packs${File.separator}${samplePack.name}.zip"
        return try {
            context.assets.open(filePath)
        } catch (e: IOException) {
            Log.e(TAG, "Error on open pack $filePath from assets", e)
            null
        }
    }

    /**
     * With replace, both the zip and the extraction are redone. Without it, an ogg directory that
     * already matches the zip returns an empty list, and one that does not match is deleted and
     * rebuilt. An IOException while extracting removes the zip and the directory before it is
     * rethrown.
     */
    fun unpackPack(pack: AudioPack, inputStream: InputStream, replace: Boolean): List<File> {
        writePackZip(pack, inputStream, replace)
        val zipFile = File(getPackZipPath(pack))

        val dst = getOggDirectory(pack)
        val dstFile = File(dst)
        if (dstFile.exists()) {
            when {
                replace -> dstFile.deleteRecursively()
                isAlreadyUnzipped(zipFile, dstFile) -> return emptyList()
                else -> dstFile.deleteRecursively()
            }
        }

        ensureSpaceForUnzip(zipFile.length())
        dstFile.mkdir()

        try {
            unzip(zipFile.inputStream(), dst)
        } catch (ex: IOException) {
            deletePackFiles(zipFile, dstFile)
            throw IOException("It seems that pack's zip is not valid", ex)
        }
        return File(getOggDirectory(pack))
            .listFiles()
            ?.toList() ?: emptyList()
    }

    /**
     * A missing asset gives an empty list; otherwise the asset replaces any stored zip and
     * extraction.
     */
    fun loadPackFromAssets(pack: AudioPack): List<File> {
        val inputStream = openPackAsset(pack)
        return if (inputStream != null) {
            unpackPack(pack, inputStream, replace = true)
        } else {
            emptyList()
        }
    }

    /**
     * The incoming stream is closed only when it is written; when the stored zip is kept, the
     * stream is left open.
     */
    private fun writePackZip(pack: AudioPack, zip: InputStream, force: Boolean) {
        if (needsWrite(force, getPackZipPath(pack))) {
            File(getPackZipPath(pack)).let { file ->

                if (file.exists()) file.delete() else {
                    if (!file.parentFile.exists()) {
                        file.parentFile.mkdirs()
                    }
                }
                zip.use { copyStream(it, file) }
            }
        }
    }

    private fun getPackZipName(samplePack: AudioPack) = samplePack.name + ".zip"

    private fun getPackZipPath(samplePack: AudioPack) = getFilesDirPath() + getPackZipName(samplePack)

    fun listWavFiles(path: String) = listFilesWithFormat(path, EXTENSION_WAV)

    fun listOggFiles(path: String) = listFilesWithFormat(path + File.separator + OGG_DIRECTORY, EXTENSION_OGG)

    private fun getOggDirectory(samplePack: AudioPack) =
        getPackDirectory(samplePack) + File.separator + OGG_DIRECTORY

    fun getPackDirectory(pack: AudioPack) = getFilesDirPath() + pack.name

    /**
     * A zero-length file counts as missing, so an empty zip is rewritten.
     */
    private fun needsWrite(forceWrite: Boolean, dstPath: String): Boolean {
        val file = File(dstPath)
        return forceWrite || !file.exists() || file.length() <= 0L
    }

    /**
     * The trailing separator lets callers append a name directly, e.g. files dir plus 'Pack.zip'.
     */
    fun getFilesDirPath(): String {
        return context.filesDir.path + File.separator
    }

    private fun ensureFreeSpace(requiredBytes: Long) {
        val statFs = StatFs(Environment.getDataDirectory().absolutePath)
        if (statFs.availableBytes < requiredBytes) throw IOException("Not enough free space")
    }

    private fun isOggFile(fileName: String): Boolean {
        return fileName.endsWith(EXTENSION_OGG)
    }

    companion object {
        private const val TAG = "PdLibrary"
        private const val OGG_DIRECTORY = "ogg"
        private const val EXTENSION_OGG = ".ogg"
        private const val EXTENSION_WAV = ".wav"
    }
}
