/*
 * Declares the academy level operations: writes for blocks, whole levels and stats, plus
 * SqlDelight Query results for levels, pack ids and the academy flag.
 */
package app.content

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface AcademyLevelRepository : Transacter {
    fun saveLevelBlocks(
        blocks: ByteArray,
        packId: Long,
        number: Int
    )

    fun saveLevel(
        number: Int,
        packId: Long,
        stars: Int,
        blocks: ByteArray
    )

    fun observeAcademyEnabled(): Query<Boolean>

    fun updateLevelStats(
        stars: Int,
        bestScore: Int?,
        packId: Long,
        number: Int
    )

    fun observeLevelsForPack(packId: Long): Query<AcademyLevel>

    fun observeLevelByNumber(packId: Long, number: Int): Query<AcademyLevel>

    fun observeDistinctPackIds(): Query<Long>

    /**
     * Unlike updateLevelStats, this takes only a pack id and no level number.
     */
    fun updateLevelResult(
        stars: Int,
        bestScore: Int?,
        packId: Long
    )
}
