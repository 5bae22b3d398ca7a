/*
 * Collects identifiers published by other installed apps that are signed with the same certificate
 * as this one. It scans installed packages for content providers whose authority contains a fixed
 * marker, queries each such provider for uuid and creation-time columns, and flattens all rows
 * into one list. A failed signature check or query yields no ids for that package or provider
 * instead of throwing.
 */
package identity

import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager
import android.net.Uri

internal class RemoteIdStorages(private val application: Application) {

    @SuppressLint("QueryPermissionsNeeded")
    fun getAllRemoteIds(): List<DradarioId> {
        // Only packages visible to this app appear here; the lint warning about package visibility
        // is suppressed rather than handled.
        return application.packageManager
            .getInstalledPackages(PackageManager.GET_PROVIDERS)
            .filter { isSignedLikeThisApp(it.packageName) }
            .flatMap {
                // providers is null for packages that declare none, hence orEmpty.
                it.providers.orEmpty()
                    .mapNotNull { it.authority }
                    .flatMap {
                        // Authorities are matched by substring, so any authority containing the
                        // marker anywhere is queried.
                        if (!it.contains("com.dradario.id.provider")) emptyList() else
                            queryIds(
                                it
                            )
                    }
            }
    }

    /**
     * Only SIGNATURE_MATCH counts as a match; any exception from the check reads as not matching.
     */
    private fun isSignedLikeThisApp(packageName: String): Boolean =
        runCatching {
            application.packageManager.checkSignatures(
                application.packageName,
                packageName
            ) == PackageManager.SIGNATURE_MATCH
        }.getOrDefault(false)

    private fun queryIds(authority: String): List<DradarioId> {
        return runCatching {
            val uri = Uri.Builder()
                .authority(authority)
                .scheme("content")
                .build()
            // A null cursor gives an empty list; use closes the cursor after the rows are read.
            application.contentResolver
                .query(
                    uri,
                    arrayOf("g_uuid", "g_time_created"),
                    null,
                    null,
                    null
                )?.use {
                    buildList {
                        // If reading any row fails, the outer runCatching discards all rows from
                        // this provider, not just the bad one.
                        val uuidIndex =
                            it.getColumnIndex(
                                "g_uuid"
                            )
                        val timeCreatedIndex =
                            it.getColumnIndex(
                                "g_time_created"
                            )
                        while (it.moveToNext()) {
                            add(
                                DradarioId(
                                    it.getString(uuidIndex),
                                    it.getLong(timeCreatedIndex)
                                )
                            )
                        }
                    }
                } ?: emptyList()
        }.getOrElse { emptyList() }

    }

}
