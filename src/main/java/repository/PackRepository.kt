/*
 * Wraps the record and catalog stores in Rx streams that load, insert, rename and delete records
 * and propose numbered record titles within a pack. Each get refreshes the in-memory category
 * store that getCachedRecords reads, so that cache reflects only the last get or insertRecord.
 */
package repository

import app.consent.ConsentListener
import app.content.Record
import app.repository.CatalogRepository
import app.repository.RecordRepository
import category.CategoryStore
import java.io.File
import mapping.toPackModel as toRecord
import record.RecordModel
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Maybes
class PackRepository internal constructor(
    private val dao: RecordRepository,
    private val packDao: CatalogRepository,
    private val memoryCache: CategoryStore,
    private val crashlytics: ConsentListener,
) {
    fun get(): Single<List<RecordModel>> {
        // Records come ordered by time, and doOnSuccess fills the memory cache only on a
        // successful load, so a failed load keeps the previous cache.
        return dao.selectAllByTime().map(RecordModelMapper).doOnSuccess(memoryCache::setCategories)
    }

    fun getCachedRecords(): List<RecordModel> {
        return memoryCache.getCategories()
    }

    fun insertRecord(record: RecordModel): Completable {
        // Reloads the full list after the insert so that the memory cache includes the new record;
        // the reloaded list itself is discarded.
        return dao
            .insertRecord(record.toRecord())
            .andThen(get().ignoreElement())
    }

    fun observeRecords(): Observable<List<RecordModel>> {
        return dao.observeRecords().map(RecordModelListMapper)
    }

    fun renameRecord(
        recordId: Long,
        title: String,
    ): Completable {
        return dao.updateTitle(recordId, title)
    }

    fun delete(id: Long): Completable {
        // If findRecord yields no record, no row or file is deleted and the Completable just
        // completes; the media file goes only after the row delete succeeds.
        return dao
            .findRecord(id)
            .flatMapCompletable { record ->
                dao.deleteRecord(id)
                    .andThen(Completable.fromAction { deleteFile(record.mediaPath) })
            }.doOnError(crashlytics::onError)
    }

    private fun deleteFile(path: String) {
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    fun generateRecordName(
        packName: String,
        packTitle: String,
    ): Maybe<String> {
        return dao.selectByPack(packName).flatMapMaybe {
            buildRecordName(it, packTitle)
        }
    }

    private fun buildRecordName(
        records: List<Record>,
        packTitle: String,
    ): Maybe<String> {
        return Maybe.fromCallable {
            computeNextTitle(records, packTitle)
        }
    }

    // The bare pack title counts as 1, "<packTitle> N" as N; the result is the highest number plus one.
    private fun computeNextTitle(
        records: List<Record>,
        packTitle: String,
    ): String? {
        val numbers =
            records
                .filter { it.title.startsWith(packTitle) }
                .map { record ->
                    when (record.title) {
                        packTitle -> 1
                        else -> record.title.substringAfter("$packTitle ").toIntOrNull() ?: -1
                    }
                }
        // For packTitle Cats, the titles Cats, Cats 2 and Cats x give 1, 2 and -1, so the result
        // is Cats 3; no matching titles, or only unparsable ones, give null, which
        // Maybe.fromCallable turns into an empty Maybe.
        return numbers
            .maxOrNull()
            ?.takeIf { it != -1 }
            ?.let { max -> "$packTitle ${max + 1}" }
    }

    fun generateRenameName(recordId: Long): Maybe<String> {
        return dao
            .findRecord(recordId)
            .flatMap { record ->
                val packSource = packDao.selectPackByName(record.packName)
                val recordSource = dao.selectByPack(record.packName).toMaybe()

                // The result is empty if the pack lookup is empty, and the pack's title, not the
                // record's, seeds the proposal.
                Maybes.zip(packSource, recordSource)
            }
            .flatMap { (pack, records) ->
                val packTitle: String = pack.title
                buildRecordName(records, packTitle)
            }
    }
}
