/*
 * Manages stored records: a live list, lookups by id or pack name, a one-shot list, and
 * single-statement insert, delete and title change. Each operation is deferred until subscription.
 */
package app.repository

import app.content.Record
import app.content.RecordStore
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
class RecordRepository(private val queries: RecordStore) {

    // Query results as an observable list
    fun observeRecords(): Observable<List<Record>> = queries.getRecords().asObservable().mapToList()

    /**
     * Completes empty when no record has this id.
     */
    fun findRecord(id: Long): Maybe<Record> = Maybe.fromCallable {
        queries.getRecord(id).executeAsOneOrNull()
    }

    fun deleteRecord(id: Long): Completable = Completable.fromAction {
        queries.deleteRecord(id)
    }

    fun selectByPack(packName: String): Single<List<Record>> = Single.fromCallable {
        queries.getRecordsByPack(packName).executeAsList()
    }

    /**
     * Runs the same getRecords query as observeRecords, but once, in whatever order that query
     * returns.
     */
    fun selectAllByTime(): Single<List<Record>> = Single.fromCallable {
        queries.getRecords().executeAsList()
    }

    /**
     * The record's id is not passed; only its content fields are written, so any id on the
     * argument is ignored.
     */
    fun insertRecord(record: Record): Completable = Completable.fromAction {
        queries.insertRecord(
            packName = record.packName,
            title = record.title,
            duration = record.duration,
            imageUrl = record.imageUrl,
            mediaPath = record.mediaPath,
            creationTime = record.creationTime
        )
    }

    fun updateTitle(id: Long, title: String): Completable = Completable.fromAction {
        queries.updateTitle(title = title, id = id)
    }
}
