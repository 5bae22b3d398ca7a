package app.repository

import app.content.Record
import app.content.RecordStore
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import io.reactivex.Completable as a_2
import io.reactivex.Maybe as i_2
import io.reactivex.Observable as l_2
import io.reactivex.Single as r_2

class RecordRepository(private val queries: RecordStore) {

    // Query results as an observable list
    fun observeRecords(): l_2<List<Record>> = queries.getRecords().asObservable().mapToList()

    fun findRecord(id: Long): i_2<Record> = i_2.fromCallable {
        queries.getRecord(id).executeAsOneOrNull()
    }

    /**
     * Removes only the record with this id.
     */
    fun deleteRecord(id: Long): a_2 = a_2.fromAction {
        queries.deleteRecord(id)
    }

    fun selectByPack(packName: String): r_2<List<Record>> = r_2.fromCallable {
        queries.getRecordsByPack(packName).executeAsList()
    }

    /**
     * Uses the same getRecords query as observeRecords.
     */
    fun selectAllByTime(): r_2<List<Record>> = r_2.fromCallable {
        queries.getRecords().executeAsList()
    }

    /**
     * No id is passed, so the new row gets none from this call.
     */
    fun insertRecord(record: Record): a_2 = a_2.fromAction {
        queries.insertRecord(
            packName = record.packName,
            title = record.title,
            duration = record.duration,
            imageUrl = record.imageUrl,
            mediaPath = record.mediaPath,
            creationTime = record.creationTime
        )
    }

    /**
     * Only the title changes. The record is matched by id.
     */
    fun updateTitle(id: Long, title: String): a_2 = a_2.fromAction {
        queries.updateTitle(title = title, id = id)
    }
}
