/*
 * Reads and writes rows of the records table through a SqlDriver and returns each read as a Query
 * that can be re-run. Each kind of read keeps its live queries in its own list: by time, by id or
 * by pack name. The public getters pass the Records constructor as the mapper to the generic map
 * methods. Each write executes one statement and then calls notifyQueries with lists taken from
 * database.settingsQueries, which tells their listeners to re-query.
 */
package app.academy.db

import app.content.RecordStore as RecordQueries
import app.content.Record as Records
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class RecordQueriesImpl : TransacterImpl, RecordQueries {
    private val database: AppDatabaseImpl
    private val driver: SqlDriver
    private val allQueries: MutableList<Query<*>> = copyOnWriteList()

    public val queries: List<Query<*>>
        get() = allQueries

    /**
     * mapRecordsDescByTime registers its queries in this list, while RecordsByPackNameQuery and
     * RecordByIdQuery pass the two lists below to the Query constructor.
     */
    public val descByTimeQueries: MutableList<Query<*>> = copyOnWriteList()

    public val byPackNameQueries: MutableList<Query<*>> = copyOnWriteList()

    public val recordByIdQueries: MutableList<Query<*>> = copyOnWriteList()

    public constructor(database: AppDatabaseImpl, driver: SqlDriver) : super(driver) {
        this.database = database
        this.driver = driver
    }

    /**
     * Positions 0 to 6 follow SELECT * on records, so the mapper's parameter order must match the
     * table's column order, and a NULL in any column makes its !! throw. The filtering itself
     * happens in RecordsByPackNameQuery, which binds packName on every execute.
     */
    public fun <T : Any> mapRecordsByPackName(
        packName: kotlin.String,
        mapper: (
            id: Long,
            packName: kotlin.String,
            title: kotlin.String,
            creationTime: Long,
            imageUrl: kotlin.String,
            mediaPath: kotlin.String,
            duration: Long,
        ) -> T,
    ): Query<T> = RecordsByPackNameQuery(packName) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!
        )
    }

    /**
     * Newest first: records with creationTime 300, 100 and 200 come back as 300, 200, 100. Rows
     * with equal creationTime have no fixed order between them.
     */
    public fun <T : Any> mapRecordsDescByTime(
        mapper: (
            id: Long,
            packName: kotlin.String,
            title: kotlin.String,
            creationTime: Long,
            imageUrl: kotlin.String,
            mediaPath: kotlin.String,
            duration: Long,
        ) -> T,
    ): Query<T> = Query(
        -699056248, descByTimeQueries, driver, "Record.sq",
        "getRecordsDescByTime", """SELECT * FROM records ORDER BY creationTime DESC"""
    ) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!
        )
    }

    /**
     * The id is kept on RecordByIdQuery and bound again each time the query runs, so a re-run
     * after a notification reads the row as it is now.
     */
    public fun <T : Any> mapRecordById(
        id: Long,
        mapper: (
            id: Long,
            packName: kotlin.String,
            title: kotlin.String,
            creationTime: Long,
            imageUrl: kotlin.String,
            mediaPath: kotlin.String,
            duration: Long,
        ) -> T,
    ): Query<T> = RecordByIdQuery(id) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3)!!,
            cursor.getString(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!
        )
    }

    /**
     * The Records constructor must take the seven columns in the same order and with the same
     * types as the mapper parameters.
     */
    public override fun getRecord(id: Long): Query<Records> = mapRecordById(id, ::Records)

    public override fun getRecordsByPack(packName: String): Query<Records> =
        mapRecordsByPackName(packName, ::Records)

    public override fun getRecords(): Query<Records> = mapRecordsDescByTime(::Records)

    /**
     * The argument order differs from the SQL column list: duration is bound third and
     * creationTime sixth, following the placeholders and not the parameter order.
     */
    public override fun insertRecord(
        packName: String,
        title: String,
        duration: Long,
        imageUrl: String,
        mediaPath: String,
        creationTime: Long,
    ) {
        // The leading number identifies this statement, and notifyQueries below is called with the
        // same value.
        driver.execute(399663633, """
        |INSERT INTO records(packName, title, duration, imageUrl, mediaPath, creationTime)
        |       VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
            bindString(1, packName)
            bindString(2, title)
            bindLong(3, duration)
            bindString(4, imageUrl)
            bindString(5, mediaPath)
            bindLong(6, creationTime)
        }
        // Notification runs only after execute returns, so a failing insert notifies no one. The
        // lists come from database.settingsQueries, not from this object's own fields.
        notifyQueries(399663633) {
            database.settingsQueries.queries + database.settingsQueries.descByTimeQueries +
                database.settingsQueries.recordByIdQueries + database.settingsQueries.byPackNameQueries
        }
    }

    /**
     * Deleting an id that has no row removes nothing, yet listeners are still notified.
     */
    public override fun deleteRecord(id: Long) {
        driver.execute(-1114462333, """DELETE FROM records WHERE id = ?""", 1) {
            bindLong(1, id)
        }
        notifyQueries(-1114462333) {
            database.settingsQueries.queries + database.settingsQueries.descByTimeQueries +
                database.settingsQueries.recordByIdQueries + database.settingsQueries.byPackNameQueries
        }
    }

    /**
     * Only the title column changes; an unknown id updates no rows and raises no error.
     */
    public override fun updateTitle(title: String, id: Long) {
        driver.execute(-2121035081, """UPDATE records SET title = ? WHERE id = ?""", 2) {
            bindString(1, title)
            bindLong(2, id)
        }
        notifyQueries(-2121035081) {
            database.settingsQueries.queries + database.settingsQueries.descByTimeQueries +
                database.settingsQueries.recordByIdQueries + database.settingsQueries.byPackNameQueries
        }
    }

    /**
     * Being an inner class, it uses the outer driver and registers in recordByIdQueries. Each
     * execute runs the SELECT again with the stored id.
     */
    private inner class RecordByIdQuery<out T : Any>(
        public val id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(recordByIdQueries, mapper) {
        public override fun execute(): SqlCursor = driver.executeQuery(-629792014, """SELECT * FROM records WHERE id = ?""", 1) {
            bindLong(1, id)
        }

        public override fun toString(): String = "Record.sq:getRecordById"
    }

    /**
     * Follows the same pattern as RecordByIdQuery but binds packName as a string. toString names
     * the file and query it came from.
     */
    private inner class RecordsByPackNameQuery<out T : Any>(
        public val packName: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(byPackNameQueries, mapper) {
        public override fun execute(): SqlCursor = driver.executeQuery(487406478, """SELECT * FROM records WHERE packName = ?""", 1) {
            bindString(1, packName)
        }

        public override fun toString(): String = "Record.sq:getRecordsByPackName"
    }
}
