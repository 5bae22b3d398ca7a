/*
 * Exposes the academyLevel table through SQLDelight. The create*Query factories and the two inner
 * Query classes read rows, and the update and insert methods write them. After each write,
 * notifyQueries runs so that observed queries re-run. Each Query registers its listeners in one of
 * the copy-on-write lists below, which is how a write reaches live readers. The repository
 * overrides pass the AcademyLevel constructor to the factories as the mapper, so callers get typed
 * rows.
 */
package app.academy.db

import app.content.AcademyLevel
import app.content.AcademyLevelRepository
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.`internal`.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

internal class AcademyLevelQueries(
    private val database: AppDatabaseImpl,
    private val driver: SqlDriver,
) : TransacterImpl(driver),
    AcademyLevelRepository {
    /**
     * Listener lists, one per read statement. An observed Query adds its listener to its list, and
     * notifyQueries walks these lists to tell observers to re-query. Copy-on-write lets
     * notification iterate while listeners are added or removed.
     */
    internal val levelsByPackQueries: MutableList<Query<*>> = copyOnWriteList()

    internal val levelQueries: MutableList<Query<*>> = copyOnWriteList()

    internal val levelsQueries: MutableList<Query<*>> = copyOnWriteList()

    internal val hasLevelsQueries: MutableList<Query<*>> = copyOnWriteList()

    internal val distinctPackIdsQueries: MutableList<Query<*>> = copyOnWriteList()


    /**
     * Maps the five columns of SELECT * by position, in table order: number, packId, stars,
     * bestScore, blocks. number and stars are stored as Long and narrowed with toInt. bestScore
     * and blocks may be NULL, while the other three are asserted non-null, so a NULL there throws.
     */
    fun <T: Any> createLevelQuery(packId: kotlin.Long, number: kotlin.Int, mapper: (
            number: kotlin.Int,
            packId: kotlin.Long,
            stars: kotlin.Int,
            bestScore: kotlin.Int?,
            blocks: kotlin.ByteArray?
        ) -> T): Query<T> = LevelQuery(packId, number) { cursor ->
        mapper(
            cursor.getLong(0)!!.toInt(),
            cursor.getLong(1)!!,
            cursor.getLong(2)!!.toInt(),
            cursor.getLong(3)?.toInt(),
            cursor.getBytes(4)
        )
    }

    /**
     * Uses the same positional mapping as createLevelQuery, but applies it to every level of one
     * pack, with rows passed to mapper in number order.
     */
    fun <T: Any> createLevelsByPackQuery(packId: kotlin.Long, mapper: (
            number: kotlin.Int,
            packId: kotlin.Long,
            stars: kotlin.Int,
            bestScore: kotlin.Int?,
            blocks: kotlin.ByteArray?
        ) -> T): Query<T> = LevelsByPackQuery(packId) { cursor ->
        mapper(
            cursor.getLong(0)!!.toInt(),
            cursor.getLong(1)!!,
            cursor.getLong(2)!!.toInt(),
            cursor.getLong(3)?.toInt(),
            cursor.getBytes(4)
        )
    }

    /**
     * Passes the AcademyLevel constructor as the mapper, so its parameter order must match the
     * column order read above.
     */
    override fun observeLevelsForPack(packId: kotlin.Long): Query<AcademyLevel> = createLevelsByPackQuery(packId, ::AcademyLevel)

    override fun observeLevelByNumber(packId: kotlin.Long, number: kotlin.Int): Query<AcademyLevel> = createLevelQuery(packId, number, ::AcademyLevel)

    override fun saveLevelBlocks(
        blocks: kotlin.ByteArray,
        packId: kotlin.Long,
        number: kotlin.Int,
    ) {
        // Replaces the blocks blob of one level. If no row matches packId and number, nothing
        // changes and no error is raised.
        driver.execute(-1184396894, """UPDATE academyLevel SET blocks = ? WHERE packId = ? AND number = ?""", 3) {
            bindBytes(1, blocks)
            bindLong(2, packId)
            bindLong(3, number.toLong())
        }
        // Runs after the update, so re-queried observers see the new blocks. Every level listener
        // list is included, whether or not its rows changed.
        notifyQueries(-1184396894) {
            database.academyQueries.levelQueries + database.academyQueries.levelsQueries +
                database.academyQueries.distinctPackIdsQueries + database.academyQueries.hasLevelsQueries +
                database.academyQueries.levelsByPackQueries
        }
    }

    override fun updateLevelStats(
        stars: kotlin.Int,
        bestScore: kotlin.Int?,
        packId: kotlin.Long,
        number: kotlin.Int,
    ) {
        driver.execute(-2079665163, """UPDATE academyLevel SET stars = ?, bestScore = ? WHERE packId = ? AND number = ?""", 4) {
            bindLong(1, stars.toLong())
            // A null bestScore is bound as SQL NULL, which clears any stored best score.
            bindLong(2, bestScore?.toLong())
            bindLong(3, packId)
            bindLong(4, number.toLong())
        }
        notifyQueries(-2079665163) {
            database.academyQueries.levelQueries + database.academyQueries.levelsQueries +
                database.academyQueries.distinctPackIdsQueries + database.academyQueries.hasLevelsQueries +
                database.academyQueries.levelsByPackQueries
        }
    }

    override fun updateLevelResult(
        stars: kotlin.Int,
        bestScore: kotlin.Int?,
        packId: kotlin.Long,
    ) {
        // There is no number filter, so every level in the pack gets the same stars and bestScore.
        // For example, packId 3 with stars 2 sets all of pack 3's levels to 2 stars.
        driver.execute(-621160568, """UPDATE academyLevel SET stars = ?, bestScore = ? WHERE packId = ?""", 3) {
            bindLong(1, stars.toLong())
            bindLong(2, bestScore?.toLong())
            bindLong(3, packId)
        }
        notifyQueries(-621160568) {
            database.academyQueries.levelQueries + database.academyQueries.levelsQueries +
                database.academyQueries.distinctPackIdsQueries + database.academyQueries.hasLevelsQueries +
                database.academyQueries.levelsByPackQueries
        }
    }

    override fun saveLevel(
        number: kotlin.Int,
        packId: kotlin.Long,
        stars: kotlin.Int,
        blocks: kotlin.ByteArray,
    ) {
        // bestScore is not in the column list. It is set later by updateLevelStats or
        // updateLevelResult.
        driver.execute(739923261, """INSERT INTO academyLevel (number, packId, stars, blocks) VALUES (?, ?, ?, ?)""", 4) {
            bindLong(1, number.toLong())
            bindLong(2, packId)
            bindLong(3, stars.toLong())
            bindBytes(4, blocks)
        }
        notifyQueries(739923261) {
            database.academyQueries.levelQueries + database.academyQueries.levelsQueries +
                database.academyQueries.distinctPackIdsQueries + database.academyQueries.hasLevelsQueries +
                database.academyQueries.levelsByPackQueries
        }
    }

    /**
     * Emits each packId once, in whatever order the database returns. Observers of this query
     * re-run after any level write in this class.
     */
    override fun observeDistinctPackIds(): Query<kotlin.Long> = Query(
        -1548203045,
        distinctPackIdsQueries,
        driver,
        "AcademyLevel.sq",
        "getDistinctPackIds",
        "SELECT DISTINCT packId FROM academyLevel"
    ) { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * EXISTS yields 1 when at least one level row exists and 0 otherwise, so an empty table maps
     * to false.
     */
    override fun observeAcademyEnabled(): Query<kotlin.Boolean> = Query(806137371, hasLevelsQueries, driver, "AcademyLevel.sq", "hasLevels", "SELECT EXISTS(SELECT 1 FROM academyLevel)") { cursor ->
        cursor.getLong(0)!! == 1L
    }

    /**
     * Query for a single level. Its packId and number are bound again on each execute, so a re-run
     * after notification fetches fresh data for the same key.
     */
    inner class LevelQuery<out T: Any>(
        public val packId: kotlin.Long,
        public val number: kotlin.Int,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(levelQueries, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(-2017487332, """SELECT * FROM academyLevel WHERE packId = ? AND number = ?""", 2) {
            bindLong(1, packId)
            bindLong(2, number.toLong())
        }

        override fun toString(): kotlin.String = "AcademyLevel.sq:getLevel"
    }

    inner class LevelsByPackQuery<out T: Any>(
        public val packId: kotlin.Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(levelsByPackQueries, mapper) {
        /**
         * ORDER BY number ASC returns levels in numeric order, for example 1, 2, 10, rather than
         * in insertion order.
         */
        override fun execute(): SqlCursor = driver.executeQuery(1897410370, """SELECT * FROM academyLevel WHERE packId = ? ORDER BY number ASC""", 1) {
            bindLong(1, packId)
        }

        override fun toString(): kotlin.String = "AcademyLevel.sq:getLevelsByPackId"
    }
}
