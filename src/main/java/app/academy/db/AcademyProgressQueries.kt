/*
 * Stores per-level block data in academyProgress, keyed by packId and number, and exposes it as
 * observable queries. observeProgress builds a ProgressByPackQuery whose cursor rows are mapped
 * into AcademyProgress by position. saveProgress and resetProgress write the table, then call
 * notifyQueries on the listener lists reached through database.packsQueries so registered readers
 * re-query.
 */
package app.academy.db

import app.content.AcademyProgress
import app.content.AcademyProgressRepository
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.`internal`.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

internal class AcademyProgressQueries(
    private val database: AppDatabaseImpl,
    private val driver: SqlDriver,
) : TransacterImpl(driver),
    AcademyProgressRepository {
    internal val progressQueries: MutableList<Query<*>> = copyOnWriteList()

    internal val progressByPackQueries: MutableList<Query<*>> = copyOnWriteList()


    /**
     * Columns are read by position: number is narrowed from Long to Int, packId is asserted
     * non-null, and blocks may be NULL.
     */
    fun <T: Any> createProgressByPackQuery(packId: kotlin.Long, mapper: (
            number: kotlin.Int,
            packId: kotlin.Long,
            blocks: kotlin.ByteArray?
        ) -> T): Query<T> = ProgressByPackQuery(packId) { cursor ->
        mapper(cursor.getLong(0)!!.toInt(),
            cursor.getLong(1)!!,
            cursor.getBytes(2)
        )
    }

    override fun observeProgress(packId: kotlin.Long): Query<AcademyProgress> = createProgressByPackQuery(packId, ::AcademyProgress)

    override fun saveProgress(
        number: kotlin.Int,
        packId: kotlin.Long,
        blocks: kotlin.ByteArray,
    ) {
        // Inserts a new row rather than replacing one. Whether a second save for the same level
        // fails or adds a row depends on the table's keys.
        driver.execute(-1077458811, """INSERT INTO academyProgress (number, packId, blocks) VALUES (?, ?, ?)""", 3) {
            bindLong(1, number.toLong())
            bindLong(2, packId)
            bindBytes(3, blocks)
        }
        notifyQueries(-1077458811) {
            database.packsQueries.progressByPackQueries + database.packsQueries.progressQueries
        }
    }

    override fun resetProgress(
        packId: kotlin.Long,
        number: kotlin.Int,
    ) {
        // Deleting a row that does not exist affects nothing and is not an error.
        driver.execute(1955870185, """DELETE FROM academyProgress WHERE packId = ? AND number = ?""", 2) {
            bindLong(1, packId)
            bindLong(2, number.toLong())
        }
        notifyQueries(1955870185) {
            database.packsQueries.progressByPackQueries + database.packsQueries.progressQueries
        }
    }

    inner class ProgressByPackQuery<out T: Any>(
        public val packId: kotlin.Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(progressByPackQueries, mapper) {
        /**
         * Rows come back sorted by number, so progress lines up with level order.
         */
        override fun execute(): SqlCursor = driver.executeQuery(40753076, """SELECT * FROM academyProgress WHERE packId = ? ORDER BY number ASC""", 1) {
            bindLong(1, packId)
        }

        override fun toString(): kotlin.String = "AcademyProgress.sq:getProgressByPack"
    }
}
