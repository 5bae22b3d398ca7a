/*
 * A Transacter-based store of records. insertRecord takes every Record field except id. Rows can
 * be read all at once, by pack name or by id, and records can be deleted or retitled by id.
 */
package app.content

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface RecordStore : Transacter {
    fun insertRecord(
        packName: String,
        title: String,
        duration: Long,
        imageUrl: String,
        mediaPath: String,
        creationTime: Long,
    )

    fun getRecords(): Query<Record>

    fun deleteRecord(id: Long)

    fun updateTitle(title: String, id: Long)

    fun getRecordsByPack(packName: String): Query<Record>

    fun getRecord(id: Long): Query<Record>
}
