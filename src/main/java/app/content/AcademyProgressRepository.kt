/*
 * Declares reading, saving and resetting academy progress per pack, as a Transacter so calls can
 * share one transaction.
 */
package app.content

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface AcademyProgressRepository : Transacter {
    fun observeProgress(packId: Long): Query<AcademyProgress>
    fun saveProgress(number: Int, packId: Long, blocks: ByteArray)
    fun resetProgress(packId: Long, number: Int)
}
