package app.repository

import app.content.AcademyProgress
import app.content.AcademyProgressRepository
import com.squareup.sqldelight.Transacter as e_2
import com.squareup.sqldelight.TransactionWithoutReturn as g_2
import io.reactivex.Completable as a_2
import io.reactivex.Single as r_2

class ProgressRepository(private val queries: AcademyProgressRepository) {

    fun selectProgress(packId: Long): r_2<List<AcademyProgress>> = r_2.fromCallable {
        queries.observeProgress(packId).executeAsList()
    }

    fun upsertProgress(progress: AcademyProgress): a_2 = a_2.fromAction {
        // Reset and save inside one transaction
        queries.transaction(false) {
            queries.resetProgress(
                packId = progress.packId,
                number = progress.number
            )
            // resetProgress must run first for the same pack and level. Swapping the two calls
            // would reset what was just saved.
            queries.saveProgress(
                number = progress.number,
                packId = progress.packId,
                blocks = progress.blocks!!
            )
        }
    }

    /**
     * Entries run in list order, each reset followed at once by its save. An empty list still runs
     * the block but writes nothing.
     */
    fun upsertProgresses(progresses: List<AcademyProgress>): a_2 = a_2.fromAction {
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
