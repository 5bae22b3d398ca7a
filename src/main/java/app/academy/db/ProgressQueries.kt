/*
 * Runs SQL against the progress table through the SqlDriver, keeping per-pack layer rows (grid row
 * and column, loop number and type, fade, volume) keyed by packId. Each write binds its arguments
 * in placeholder order, executes, then calls notifyQueries with the same integer so listeners in
 * database.blocksQueries.queries re-run. Reads go through ProgressByPackQuery, which registers in
 * this class's queries list and maps each cursor row to a Progress or to a type the caller
 * chooses.
 */
package app.academy.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import app.content.LoopLayerQueries
import app.content.Progress

internal class ProgressQueries(
  private val database: AppDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), LoopLayerQueries {
  /**
   * Holds the listeners of the ProgressByPackQuery instances; each instance receives this list as
   * its listener list.
   */
  internal val queries: MutableList<Query<*>> = copyOnWriteList()

  override fun updateLayerPlayback(
    fade: Int,
    volume: Int,
    row: Int,
    column: Int,
    packId: Long,
  ) {
    // Only rows matching all three of row, column and packId change; if none match, nothing is
    // written and no error is raised.
    driver.execute(934597119, """
    |UPDATE progress
    |SET fade = ?, volume = ?
    |WHERE row = ? AND column = ? AND packId = ?
    """.trimMargin(), 5) {
      bindLong(1, fade.toLong())
      bindLong(2, volume.toLong())
      bindLong(3, row.toLong())
      bindLong(4, column.toLong())
      bindLong(5, packId)
    }
    notifyQueries(934597119) {
      database.blocksQueries.queries
    }
  }

  override fun deleteLayersForPack(packId: Long) {
    // Removes every layer of the pack in one statement; an unknown packId deletes nothing.
    driver.execute(584432903, """DELETE FROM progress WHERE packId = ?""", 1) {
      bindLong(1, packId)
    }
    notifyQueries(584432903) {
      database.blocksQueries.queries
    }
  }

  override fun insertLayer(
    row: Int,
    column: Int,
    loopNumber: Int,
    loopType: Int,
    packId: Long,
    fade: Int,
    volume: Int,
  ) {
    // Bind indexes follow the column list, from row at 1 to volume at 7, and each Int is widened
    // to Long for bindLong.
    driver.execute(1821319618,
        """INSERT INTO progress (row, column, loopNumber, loopType, packId, fade, volume) VALUES (?, ?, ?, ?, ?, ?, ?)""",
        7) {
      bindLong(1, row.toLong())
      bindLong(2, column.toLong())
      bindLong(3, loopNumber.toLong())
      bindLong(4, loopType.toLong())
      bindLong(5, packId)
      bindLong(6, fade.toLong())
      bindLong(7, volume.toLong())
    }
    notifyQueries(1821319618) {
      database.blocksQueries.queries
    }
  }

  override fun updateLayerPosition(
    row: Int,
    column: Int,
    packId: Long,
  ) {
    // The statement deletes the layer at this row, column and packId rather than moving it
    // anywhere.
    driver.execute(-742891105, """DELETE FROM progress WHERE row = ? AND column = ? AND packId = ?""",
        3) {
      bindLong(1, row.toLong())
      bindLong(2, column.toLong())
      bindLong(3, packId)
    }
    notifyQueries(-742891105) {
      database.blocksQueries.queries
    }
  }

  override fun selectLayersForPack(packId: Long): Query<Progress> = selectLayersForPack(packId) {
      row, column, loopNumber, loopType, packId_, fade, volume ->
    Progress(row, column, loopNumber, loopType, packId_, fade, volume)
  }

  /**
   * Reads cursor positions 0 to 6 as row, column, loopNumber, loopType, packId, fade and volume,
   * so it relies on SELECT * returning the table's columns in that order; any NULL makes !! throw,
   * and toInt keeps only the low 32 bits.
   */
  fun <T : Any> selectLayersForPack(packId: Long, mapper: (
    row: Int,
    column: Int,
    loopNumber: Int,
    loopType: Int,
    packId: Long,
    fade: Int,
    volume: Int,
  ) -> T): Query<T> = ProgressByPackQuery(packId) { cursor ->
    mapper(
      cursor.getLong(0)!!.toInt(),
      cursor.getLong(1)!!.toInt(),
      cursor.getLong(2)!!.toInt(),
      cursor.getLong(3)!!.toInt(),
      cursor.getLong(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getLong(6)!!.toInt()
    )
  }

  private inner class ProgressByPackQuery<out T : Any>(
    public val packId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(queries, mapper) {
    /**
     * The query runs anew on each execute call, binding packId, so results reflect the table at
     * read time.
     */
    override fun execute(): SqlCursor = driver.executeQuery(161884370, """SELECT * FROM progress WHERE packId = ?""",
        1) {
      bindLong(1, packId)
    }

    override fun toString(): String = "PackProgress.sq:getProgressByPackId"
  }
}
