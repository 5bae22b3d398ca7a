package app.repository

import app.content.AcademyProgress
import app.content.AcademyProgressRepository
import ju.e_2
import ju.g_2
import sv.a_2
import sv.r_2

class ProgressRepository(private val queries: AcademyProgressRepository) {

    fun selectProgress(packId: Long): r_2<List<AcademyProgress>> = r_2.s {
        queries.observeProgress(packId).c()
    }

    fun upsertProgress(progress: AcademyProgress): a_2 = a_2.q {
        // Reset and save inside one transaction
        e_2.a_2.a(queries, false, { _: g_2 ->
            queries.resetProgress(
                packId = progress.packId,
                level = progress.number
            )
            // resetProgress must run first for the same pack and level. Swapping the two calls
            // would reset what was just saved.
            queries.saveProgress(
                level = progress.number,
                packId = progress.packId,
                blocks = progress.blocks
            )
        }, 1, null)
    }

    /**
     * Entries run in list order, each reset followed at once by its save. An empty list still runs
     * the block but writes nothing.
     */
    fun upsertProgresses(progresses: List<AcademyProgress>): a_2 = a_2.q {
        e_2.a_2.a(queries, false, { _: g_2 ->
            progresses.forEach { progress ->
                queries.resetProgress(
                    packId = progress.packId,
                    level = progress.number
                )
                queries.saveProgress(
                    level = progress.number,
                    packId = progress.packId,
                    blocks = progress.blocks
                )
            }
        }, 1, null)
    }
}
