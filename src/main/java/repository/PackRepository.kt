package repository

import app.consent.ConsentListener
import app.content.Record
import app.repository.CatalogRepository
import app.repository.RecordRepository
import category.CategoryStore
import java.io.File
import mapping.toPackModel as toRecord
import record.RecordModel
import io.reactivex.Completable as a_2
import io.reactivex.Maybe as i_2
import io.reactivex.Observable as l_2
import io.reactivex.Single as r_2
import io.reactivex.rxkotlin.Maybes as b_2

class PackRepository(
    private val dao: RecordRepository,
    private val packDao: CatalogRepository,
    private val memoryCache: CategoryStore,
    private val crashlytics: ConsentListener,
) {
    fun get(): r_2<List<RecordModel>> {
        return dao.selectAllByTime().map(RecordModelMapper).doOnSuccess(memoryCache::setCategories)
    }

    /**
     * Returns what memoryCache holds, which get() refreshes through memoryCache.update.
     */
    fun getCachedRecords(): List<RecordModel> {
        return memoryCache.getCategories()
    }

    fun insertRecord(record: RecordModel): a_2 {
        return dao
            .insertRecord(record.toRecord())
            .andThen(get().ignoreElement())
    }

    fun observeRecords(): l_2<List<RecordModel>> {
        return dao.observeRecords().map(RecordModelListMapper)
    }

    fun renameRecord(
        recordId: Long,
        title: String,
    ): a_2 {
        return dao.updateTitle(recordId, title)
    }

    fun delete(id: Long): a_2 {
        // The record is loaded first so that its mediaPath is still known after its row is
        // deleted.
        return dao
            .findRecord(id)
            .flatMapCompletable { record ->
                dao.deleteRecord(id)
                    .andThen(a_2.fromAction { deleteFile(record.mediaPath) })
            }.doOnError(crashlytics::onError)
    }

    private fun deleteFile(path: String) {
        val file = File(path)
        // A file that is already missing is skipped.
        if (file.exists()) {
            file.delete()
        }
    }

    fun generateRecordName(
        packName: String,
        packTitle: String,
    ): i_2<String> {
        // Numbers the name against existing records of the same pack; it may yield no name.
        return dao.selectByPack(packName).flatMapMaybe {
            buildRecordName(it, packTitle)
        }
    }

    private fun buildRecordName(
        records: List<Record>,
        packTitle: String,
    ): i_2<String> {
        return i_2.fromCallable {
            computeNextTitle(records, packTitle)
        }
    }

    // The bare pack title counts as 1, "<packTitle> N" as N; the result is the highest number plus one.
    private fun computeNextTitle(
        records: List<Record>,
        packTitle: String,
    ): String? {
        // Titles such as "<packTitle>x" pass the prefix filter but count as -1. Example: "Rock",
        // "Rock 2" and "Rock 5" give "Rock 6".
        val numbers =
            records
                .filter { it.title.startsWith(packTitle) }
                .map { record ->
                    when (record.title) {
                        packTitle -> 1
                        else -> record.title.substringAfter("$packTitle ").toIntOrNull() ?: -1
                    }
                }
        // Null when no title matches or none yields a number, e.g. when the only title is "Rock
        // live".
        return numbers
            .maxOrNull()
            ?.takeIf { it != -1 }
            ?.let { max -> "$packTitle ${max + 1}" }
    }

    /**
     * Uses the pack's title and every record of that pack, including the record being renamed.
     */
    fun generateRenameName(recordId: Long): i_2<String> {
        return dao
            .findRecord(recordId)
            .flatMap { record ->
                val packSource = packDao.selectPackByName(record.packName)
                val recordSource = dao.selectByPack(record.packName).toMaybe()

                b_2.zip(packSource, recordSource)
            }
            .flatMap { (pack, records) ->
                val packTitle: String = pack.title
                buildRecordName(records, packTitle)
            }
    }
}
