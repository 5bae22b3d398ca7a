package app.repository

import app.content.AcademyLevel
import app.content.AcademyLevelRepository
import com.squareup.sqldelight.Transacter as e_2
import com.squareup.sqldelight.TransactionWithoutReturn as g_2
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import io.reactivex.Completable as a_2
import io.reactivex.Maybe as i_2
import io.reactivex.Observable as l_2
import io.reactivex.Single as r_2

class LevelRepository(private val queries: AcademyLevelRepository) {

    /**
     * Reads the same query that observeLevels watches.
     */
    fun selectLevels(packId: Long): r_2<List<AcademyLevel>> = r_2.fromCallable {
        queries.observeLevelsForPack(packId).executeAsList()
    }

    // Query results as an observable list
    fun observeLevels(packId: Long): l_2<List<AcademyLevel>> =
        queries.observeLevelsForPack(packId).asObservable().mapToList()

    fun insertLevels(levels: List<AcademyLevel>): a_2 = a_2.fromAction {
        // An empty list skips the block, so nothing is written.
        if (levels.isNotEmpty()) {
            queries.transaction(false) {
                levels.forEach { level ->
                    queries.saveLevel(
                        number = level.number,
                        packId = level.packId,
                        stars = level.stars,
                        blocks = level.blocks!!
                    )
                }
            }
        }
    }

    /**
     * Only blocks are written here. Stars stay as stored, and each row is matched by packId and
     * number.
     */
    fun updateLevels(levels: List<AcademyLevel>): a_2 = a_2.fromAction {
        if (levels.isNotEmpty()) {
            queries.transaction(false) {
                levels.forEach { level ->
                    queries.saveLevelBlocks(
                        blocks = level.blocks!!,
                        packId = level.packId,
                        number = level.number
                    )
                }
            }
        }
    }

    /**
     * A null result is reported as false.
     */
    fun hasStars(): r_2<Boolean> = r_2.fromCallable {
        queries.observeAcademyEnabled().executeAsOneOrNull() ?: false
    }

    fun selectPackIds(): r_2<List<Long>> = r_2.fromCallable {
        queries.observeTotalStars().executeAsList()
    }

    /**
     * Updates the pack's stars and score, not any single level.
     */
    fun updateStars(
        packId: Long,
        stars: Int,
        score: Int
    ): a_2 = a_2.fromAction {
        queries.updateLevelResult(
            stars = stars,
            bestScore = score,
            packId = packId
        )
    }

    /**
     * A null score is passed through to updateLevelStats unchanged.
     */
    fun updateLevel(packId: Long, level: Int, stars: Int, score: Int?): a_2 =
        a_2.fromAction {
            queries.updateLevelStats(
                stars = stars,
                bestScore = score,
                packId = packId,
                number = level
            )
        }

    /**
     * Looks up one level by pack and level number.
     */
    fun findLevel(packId: Long, number: Int): i_2<AcademyLevel> = i_2.fromCallable {
        queries.observeLevelByNumber(packId, number).executeAsOneOrNull()
    }
}
