/*
 * Exposes a locally stored ID record read-only through a content provider. onCreate initializes
 * DradarioIdManager with the application. query returns a one-row cursor of uuid and creation time
 * when the URI authority matches and an ID is stored. Every write operation does nothing.
 */
package com.dradario.id.android

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import identity.IdManager as DradarioIdManager

class DradarioIdContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // requireNotNull turns a missing context into an IllegalArgumentException instead of
        // passing null on.
        val context = requireNotNull(context)
        DradarioIdManager.initialize(context.applicationContext as Application)
        return true
    }

    override fun getType(uri: Uri): String? =
        if (uri.isDradarioIdUri()) {
            "vnd.android.cursor.item/com.dradario.id.provider"
        } else {
            null
        }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        var cursor: Cursor? = null
        // A URI whose authority only contains the provider string, such as a longer authority,
        // also matches. For any other URI, or when loadId returns null, the caller gets a null
        // cursor.
        if (uri.isDradarioIdUri()) {
            val dradarioId = DradarioIdManager.getLocalStorage().loadId()
            if (dradarioId != null) {
                // Column names come from the companion constants, and the initial capacity is 1
                // because at most one row is added.
                cursor = MatrixCursor(
                    arrayOf(
                        KEY_ID_UUID, KEY_ID_TIME_CREATED
                    ), 1
                ).apply {
                    addRow(arrayOf<Any>(dradarioId.uuid, dradarioId.timeCreatedInMillis))
                }
            }
        }
        return cursor
    }

    /**
     * insert returns null, and delete and update report zero affected rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    private fun Uri.isDradarioIdUri() =
        authority?.contains("com.dradario.id.provider") == true

    companion object {
        private const val KEY_ID_UUID = "g_uuid"
        private const val KEY_ID_TIME_CREATED = "g_time_created"
    }

}
