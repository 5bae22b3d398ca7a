package app.repository

import app.content.AcademyLevel
import app.content.AcademyLevelRepository
import ju.e_2
import ju.g_2
import nu.d_2
import sv.a_2
import sv.i_2
import sv.l_2
import sv.r_2

class LevelRepository(private val queries: AcademyLevelRepository) {

    /**
     * Reads the same query that observeLevels watches.
     */
    fun selectLevels(packId: Long): r_2<List<AcademyLevel>> = r_2.s {
        queries.observeLevelsForPack(packId).c()
    }

    // Query results as an observable list
    fun observeLevels(packId: Long): l_2<List<AcademyLevel>> =
        d_2.b(d_2.e(queries.observeLevelsForPack(packId), null, 1, null))

    fun insertLevels(levels: List<AcademyLevel>): a_2 = a_2.q {
        // An empty list skips the block, so nothing is written.
        if (levels.isNotEmpty()) {
            e_2.a_2.a(queries, false, { _: g_2 ->
                levels.forEach { level ->
                    queries.saveLevel(
                        number = level.number,
                        packId = level.packId,
                        stars = level.stars,
                        blocks = level.blocks
                    )
                }
            }, 1, null)
        }
    }

    /**
     * Only blocks are written here. Stars stay as stored, and each row is matched by packId and
     * number.
     */
    fun updateLevels(levels: List<AcademyLevel>): a_2 = a_2.q {
        if (levels.isNotEmpty()) {
            e_2.a_2.a(queries, false, { _: g_2 ->
                levels.forEach { level ->
                    queries.saveLevelBlocks(
                        blocks = level.blocks,
                        packId = level.packId,
                        number = level.number
                    )
                }
            }, 1, null)
        }
    }

    /**
     * A null result is reported as false.
     */
    fun hasStars(): r_2<Boolean> = r_2.s {
        queries.observeAcademyEnabled().e() ?: false
    }

    fun selectPackIds(): r_2<List<Long>> = r_2.s {
        queries.getPackIds().c()
    }

    /**
     * Updates the pack's stars and score, not any single level.
     */
    fun updateStars(
        packId: Long,
        stars: Int,
        score: Int
    ): a_2 = a_2.q {
        queries.updatePack(
            stars = stars,
            score = score,
            packId = packId
        )
    }

    /**
     * A null score is passed through to updateLevelStats unchanged.
     */
    fun updateLevel(packId: Long, level: Int, stars: Int, score: Int?): a_2 =
        a_2.q {
            queries.updateLevelStats(
                stars = stars,
                score = score,
                packId = packId,
                level = level
            )
        }

    /**
     * Looks up one level by pack and level number.
     */
    fun findLevel(packId: Long, number: Int): i_2<AcademyLevel> = i_2.j {
        queries.observeLevelByNumber(packId, number).e()
    }
}
