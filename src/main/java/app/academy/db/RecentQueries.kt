/*
 * Records when each pack was last used in the recents table and reads those records back joined
 * with packs. Writes execute a statement, then notify both the hasRecent and the recent-packs
 * listener lists held by database.statsQueries. Reads wrap SQL in RecentPacksQuery, which returns
 * the newest packs up to a limit, and HasRecentQuery, which reports whether a pack has a recents
 * row; each query registers in its own list in this class.
 */
package app.academy.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import app.content.Pack
import app.content.PackRecentsStore

internal class RecentQueries(
  private val database: AppDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), PackRecentsStore {
  /**
   * The listeners are kept in one list per query kind, so each list can be notified on its own.
   */
  internal val recentPacksQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val hasRecentQueries: MutableList<Query<*>> = copyOnWriteList()

  override fun updateRecent(lastTimeUsage: Long, packId: Long) {
    // Overwrites the timestamp of every recents row for the pack; with no such row it changes
    // nothing, so a first use needs insertRecent.
    driver.execute(-1568445387, """UPDATE recents SET lastTimeUsage = ? WHERE packId = ?""", 2) {
      bindLong(1, lastTimeUsage)
      bindLong(2, packId)
    }
    notifyQueries(-1568445387) {
      database.statsQueries.hasRecentQueries + database.statsQueries.recentPacksQueries
    }
  }

  override fun insertRecent(packId: Long?, lastTimeUsage: Long) {
    // No existing row is checked, so inserting twice for one pack leaves two rows and
    // getRecentPacks then lists that pack twice; a null packId goes through bindLong as NULL.
    driver.execute(125878821, """INSERT INTO recents(packId, lastTimeUsage) VALUES (?, ?)""", 2) {
      bindLong(1, packId)
      bindLong(2, lastTimeUsage)
    }
    notifyQueries(125878821) {
      database.statsQueries.hasRecentQueries + database.statsQueries.recentPacksQueries
    }
  }

  override fun getRecentPacks(limit: Long): Query<Pack> = getRecentPacks(limit) {
      id, name, title, genre, imageUrl, lockType, categoryId, count ->
    Pack(id, name, title, genre, imageUrl, lockType, categoryId, count)
  }

  /**
   * Reads packs.* by position, so positions 0 to 7 must follow the packs table order from id to
   * count; a NULL in any column makes !! throw.
   */
  fun <T : Any> getRecentPacks(limit: Long, mapper: (
    id: Long,
    name: String,
    title: String,
    genre: String,
    imageUrl: String,
    lockType: String,
    categoryId: Long,
    count: Int,
  ) -> T): Query<T> = RecentPacksQuery(limit) { cursor ->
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

  // EXISTS yields 1 when a matching row is present
  override fun hasRecent(packId: Long): Query<Boolean> = HasRecentQuery(packId) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  private inner class RecentPacksQuery<out T : Any>(
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(recentPacksQueries, mapper) {
    /**
     * INNER JOIN drops recents whose packId matches no pack, including NULL packIds. For example,
     * with five recents and limit 3, the three rows with the largest lastTimeUsage come back,
     * newest first.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1813448218, """
    |SELECT packs.* FROM recents
    |    INNER JOIN packs ON recents.packId = packs.id
    |    ORDER BY recents.lastTimeUsage DESC
    |    LIMIT ?
    """.trimMargin(), 1) {
      bindLong(1, limit)
    }

    override fun toString(): String = "Recent.sq:getRecentPacks"
  }

  private inner class HasRecentQuery<out T : Any>(
    public val packId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(hasRecentQueries, mapper) {
    /**
     * The outer SELECT always yields exactly one row, so the mapper can read position 0 without
     * checking for an empty cursor.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-150113404,
        """SELECT EXISTS(SELECT 1 FROM recents WHERE packId = ?)""", 1) {
      bindLong(1, packId)
    }

    override fun toString(): String = "Recent.sq:hasRecent"
  }
}
