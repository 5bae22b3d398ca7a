/*
 * Stores academy progress per pack and level number, reading a pack's rows once and writing rows
 * inside transactions. Each write pairs resetProgress with saveProgress for the same key.
 */
package app.repository

import app.content.AcademyProgress
import app.content.AcademyProgressRepository
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.TransactionWithoutReturn
import io.reactivex.Completable
import io.reactivex.Single
class ProgressRepository(private val queries: AcademyProgressRepository) {

    fun selectProgress(packId: Long): Single<List<AcademyProgress>> = Single.fromCallable {
        queries.observeProgress(packId).executeAsList()
    }

    /**
     * If saveProgress throws, the reset is rolled back too, so a key is not left reset without new
     * blocks; progress.blocks must be non-null.
     */
    fun upsertProgress(progress: AcademyProgress): Completable = Completable.fromAction {
        // Reset and save inside one transaction
        queries.transaction(false) {
            queries.resetProgress(
                packId = progress.packId,
                number = progress.number
            )
            queries.saveProgress(
                number = progress.number,
                packId = progress.packId,
                blocks = progress.blocks!!
            )
        }
    }

    /**
     * All entries share one transaction, so one null blocks value undoes every earlier pair in the
     * list; an empty list commits an empty transaction.
     */
    fun upsertProgresses(progresses: List<AcademyProgress>): Completable = Completable.fromAction {
        queries.transaction(false) {
            progresses.forEach { progress ->
                queries.resetProgress(
                    packId = progress.packId,
                    number = progress.number
                )
                queries.saveProgress(
                    number = progress.number,
                    packId = progress.packId,
                    blocks = progress.blocks!!
                )
            }
        }
    }
}
