package app.repository

import app.content.Record
import app.content.RecordStore
import nu.d_2
import sv.a_2
import sv.i_2
import sv.l_2
import sv.r_2

class RecordRepository(private val queries: RecordStore) {

    // Query results as an observable list
    fun observeRecords(): l_2<List<Record>> = d_2.b(d_2.e(queries.getRecords(), null, 1, null))

    fun findRecord(id: Long): i_2<Record> = i_2.j {
        queries.getRecord(id).e()
    }

    /**
     * Removes only the record with this id.
     */
    fun deleteRecord(id: Long): a_2 = a_2.q {
        queries.deleteRecord(id)
    }

    fun selectByPack(packName: String): r_2<List<Record>> = r_2.s {
        queries.getRecordsByPack(packName).c()
    }

    /**
     * Uses the same getRecords query as observeRecords.
     */
    fun selectAllByTime(): r_2<List<Record>> = r_2.s {
        queries.getRecords().c()
    }

    /**
     * No id is passed, so the new row gets none from this call.
     */
    fun insertRecord(record: Record): a_2 = a_2.q {
        queries.insertRecord(
            pack_name = record.packName,
            title = record.title,
            duration = record.duration,
            image_url = record.imageUrl,
            media_path = record.mediaPath,
            creation_time = record.creationTime
        )
    }

    /**
     * Only the title changes. The record is matched by id.
     */
    fun updateTitle(id: Long, title: String): a_2 = a_2.q {
        queries.updateTitle(title = title, id = id)
    }
}
