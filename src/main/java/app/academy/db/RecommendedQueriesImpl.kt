/*
 * Reads the recommended list of packs and changes the importance values it is ordered by, all
 * through a SqlDriver. getRecommendedPacks builds a re-runnable Query that joins recommended rows
 * to packs and maps each cursor row by column position. getPacks passes the Packs constructor in
 * as that mapper. Each write runs one statement and then calls notifyQueries with the queries held
 * by database.progressQueries, so their listeners re-query.
 */
package app.academy.db

import app.content.Pack as Packs
import app.content.PackStore as RecommendedQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class RecommendedQueriesImpl : TransacterImpl, RecommendedQueries {
    private val database: AppDatabaseImpl
    private val driver: SqlDriver
    /**
     * Holds the live queries built by getRecommendedPacks; callers see it only as the read-only
     * list behind queries.
     */
    private val allQueries: MutableList<Query<*>> = copyOnWriteList()

    public val queries: List<Query<*>>
        get() = allQueries

    public constructor(database: AppDatabaseImpl, driver: SqlDriver) : super(driver) {
        this.database = database
        this.driver = driver
    }

    /**
     * Rows come back lowest importance first, so importance 1 comes before 5. Columns 0 to 7 are
     * read by position from packs.*, so the mapper's parameters must follow the packs table's
     * column order. A NULL in any column makes its !! throw, and the last column is read as Long
     * and narrowed with toInt.
     */
    public fun <T : Any> getRecommendedPacks(
        mapper: (
            id: Long,
            name: kotlin.String,
            title: kotlin.String,
            genre: kotlin.String,
            imageUrl: kotlin.String,
            lockType: kotlin.String,
            categoryId: Long,
            importance: Int,
        ) -> T,
    ): Query<T> = Query(
        -736447788, allQueries, driver, "Recommended.sq",
        "getRecommendedPacks", """
        SELECT packs.*
        FROM recommended
        INNER JOIN packs ON recommended.packId = packs.id
        ORDER BY recommended.importance ASC
        """.trimIndent()
    ) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!,
            cursor.getLong(7)!!.toInt()
        )
    }

    public override fun getPacks(): Query<Packs> = getRecommendedPacks(::Packs)

    /**
     * If no recommended row has this packId, the UPDATE changes nothing and raises no error, but
     * listeners are still notified.
     */
    public override fun updateImportance(importance: Int, packId: Long): Unit {
        driver.execute(-1769617819, """UPDATE recommended SET importance = ? WHERE packId = ?""", 2) {
            bindLong(1, importance.toLong())
            bindLong(2, packId)
        }
        notifyQueries(-1769617819) { database.progressQueries.queries }
    }

    /**
     * Adds a new recommended row rather than changing an existing one; packId may be null and is
     * handed to bindLong as is.
     */
    public override fun updateImportanceForPack(packId: Long?, importance: Int): Unit {
        driver.execute(1577406753, """INSERT INTO recommended(packId, importance) VALUES (?, ?)""", 2) {
            bindLong(1, packId)
            bindLong(2, importance.toLong())
        }
        notifyQueries(1577406753) { database.progressQueries.queries }
    }
}
