package app.academy.db

import app.content.LoopLayerQueries
import app.content.Progress

internal class ProgressQueries(
  private val database: AppDatabaseImpl,
  private val driver: lu.c_2,
) : ju.f_2(driver), LoopLayerQueries {
  internal val queries: MutableList<ju.a_2<*>> = mu.a_2.a()

  override fun updateLayerPlayback(
    fade: Int,
    volume: Int,
    row: Int,
    column: Int,
    packId: Long,
  ) {
    // The trailing 5 matches the five placeholders. Values bind by position, so fade and volume
    // come first and the row, column and packId key follows.
    driver.N0(934597119, """
    |UPDATE progress
    |SET fade = ?, volume = ?
    |WHERE row = ? AND column = ? AND packId = ?
    """.trimMargin(), 5) {
      // Widening Int to Long is lossless. The reverse toInt when reading back keeps only the low
      // 32 bits.
      i(1, fade.toLong())
      i(2, volume.toLong())
      i(3, row.toLong())
      i(4, column.toLong())
      i(5, packId)
    }
    a0(934597119) {
      database.getBlocksQueries().queries
    }
  }

  override fun deleteLayersForPack(packId: Long) {
    // Removes every layer of the pack at once. An unknown packId affects no rows.
    driver.N0(584432903, """DELETE FROM progress WHERE packId = ?""", 1) {
      i(1, packId)
    }
    a0(584432903) {
      database.getBlocksQueries().queries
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
    driver.N0(1821319618,
        """INSERT INTO progress (row, column, loopNumber, loopType, packId, fade, volume) VALUES (?, ?, ?, ?, ?, ?, ?)""",
        7) {
      i(1, row.toLong())
      i(2, column.toLong())
      i(3, loopNumber.toLong())
      i(4, loopType.toLong())
      i(5, packId)
      i(6, fade.toLong())
      i(7, volume.toLong())
    }
    a0(1821319618) {
      database.getBlocksQueries().queries
    }
  }

  override fun updateLayerPosition(
    row: Int,
    column: Int,
    packId: Long,
  ) {
    driver.N0(-742891105, """DELETE FROM progress WHERE row = ? AND column = ? AND packId = ?""",
        3) {
      i(1, row.toLong())
      i(2, column.toLong())
      i(3, packId)
    }
    a0(-742891105) {
      database.getBlocksQueries().queries
    }
  }

  override fun selectLayersForPack(packId: Long): ju.a_2<Progress> = selectLayersForPack(packId) {
      row, column, loopNumber, loopType, packId_, fade, volume ->
    Progress(row, column, loopNumber, loopType, packId_, fade, volume)
  }

  /**
   * Cursor indices assume SELECT * returns row, column, loopNumber, loopType, packId, fade, volume
   * in that order. Any NULL column throws at !!.
   */
  fun <T : Any> selectLayersForPack(packId: Long, mapper: (
    row: Int,
    column: Int,
    loopNumber: Int,
    loopType: Int,
    packId: Long,
    fade: Int,
    volume: Int,
  ) -> T): ju.a_2<T> = ProgressByPackQuery(packId) { cursor ->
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
    mapper: (lu.b_2) -> T,
  ) : ju.a_2<T>(queries, mapper) {
    /**
     * A pack with no rows yields an empty result rather than an error.
     */
    override fun b(): lu.b_2 = driver.m0(161884370, """SELECT * FROM progress WHERE packId = ?""",
        1) {
      i(1, packId)
    }

    override fun toString(): String = "PackProgress.sq:getProgressByPackId"
  }
}
