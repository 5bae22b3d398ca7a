package crashreporting

import java.io.File

/**
 * The folders a native crash report session keeps its files in.
 */
interface SessionFiles {
    fun getFilesDir(): File?
    fun getMetadataDir(): File?
    fun getSignalDir(): File?
    fun getReportsDir(): File?
    fun getSessionsDir(): File?
    fun getDumpDir(): File?
}
