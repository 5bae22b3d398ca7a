/*
 * Wraps SQL over the packs table for a SqlDelight driver. Reads return Query objects that run
 * their statement only when executed and map each row by column position into a Pack or a
 * caller-chosen type, while writes run through the driver and then call notifyQueries so
 * subscribed queries reload. Each read kind owns a copy-on-write listener list that its Query
 * objects join. Each write passes the same integer identifier to both execute and notifyQueries,
 * with a lambda that joins listener lists gathered from several of the database's query groups.
 */
package app.academy.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import app.content.Pack
import app.content.PackQueries

internal class PackQueriesImpl(
  private val database: AppDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PackQueries {
  /**
   * Listeners of selectAllPacks queries; the copy-on-write list lets a listener be added or
   * removed while a notification is looping over it.
   */
  internal val allPacksListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list handed to every CategoryQuery through its Query superclass.
   */
  internal val byCategoryListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list handed to every NameQuery.
   */
  internal val byNameListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list handed to every IdQuery.
   */
  internal val byIdListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listener list of the selectHasPacks query.
   */
  internal val hasPacksListeners: MutableList<Query<*>> = copyOnWriteList()

  override fun deletePackByName(name: String) {
    // The final argument is the number of bind parameters, and binder indexes start at 1; a name
    // matching no row deletes nothing, yet the notify step below still runs.
    driver.execute(2_060_198_380, """DELETE FROM packs WHERE name = ?""", 1) {
          bindString(1, name)
        }
    // Notify every query affected by this change
    notifyQueries(2_060_198_380, {database.academyQueries.levelQueries +
        database.academyQueries.levelsByPackQueries + database.levelsQueries.byIdListeners +
        database.academyQueries.distinctPackIdsQueries + database.levelsQueries.byNameListeners +
        database.statsQueries.recentPacksQueries + database.categoriesQueries.allCategoriesQueries +
        database.levelsQueries.hasPacksListeners + database.packsQueries.progressByPackQueries +
        database.progressQueries.queries + database.levelsQueries.byCategoryListeners +
        database.academyQueries.levelsQueries + database.packsQueries.progressQueries +
        database.levelsQueries.allPacksListeners +
        database.blocksQueries.queries +
        database.academyQueries.hasLevelsQueries})
  }

  override fun updatePackImportance(importance: Int, packId: Long) {
    // The Int importance is widened with toLong because the binder only takes Long values for
    // integers.
    driver.execute(-1_764_145_915, """UPDATE packs SET importance = ? WHERE id = ?""", 2) {
          bindLong(1, importance.toLong())
          bindLong(2, packId)
        }
    // Notify every query affected by this change
    notifyQueries(-1_764_145_915, {database.academyQueries.levelQueries +
        database.academyQueries.levelsByPackQueries + database.levelsQueries.byIdListeners +
        database.academyQueries.distinctPackIdsQueries + database.levelsQueries.byNameListeners +
        database.statsQueries.recentPacksQueries + database.categoriesQueries.allCategoriesQueries +
        database.levelsQueries.hasPacksListeners + database.packsQueries.progressByPackQueries +
        database.progressQueries.queries + database.levelsQueries.byCategoryListeners +
        database.academyQueries.levelsQueries + database.packsQueries.progressQueries +
        database.levelsQueries.allPacksListeners +
        database.blocksQueries.queries +
        database.academyQueries.hasLevelsQueries})
  }

  /**
   * Default mapper for the category read: the lambda receives values in cursor order, so
   * categoryId_ arrives before importance and is passed on in that order to Pack.
   */
  override fun selectPacksByCategory(categoryId: Long): Query<Pack> =
      selectPacksByCategory(categoryId) { _id, name, title, genre, imageUrl, lockType, categoryId_,
          importance ->
    Pack(
      _id,
      name,
      title,
      genre,
      imageUrl,
      lockType,
      categoryId_,
      importance
    )
  }

  /**
   * Reads columns 0 to 7 by position, so the result relies on SELECT * returning id, name, title,
   * genre, imageUrl, lockType, categoryId, importance in that order; any null value throws at its
   * !!, and importance is read as a Long and narrowed, e.g. 5L becomes 5.
   */
  fun <T : Any> selectPacksByCategory(categoryId: Long,
      mapper: (
    id: Long,
    name: String,
    title: String,
    genre: String,
    imageUrl: String,
    lockType: String,
    categoryId: Long,
    importance: Int
  ) -> T): Query<T> = CategoryQuery(categoryId) { cursor ->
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

  /**
   * Same row-to-Pack mapping as the category read, applied to the name lookup.
   */
  override fun selectPackByName(name: String): Query<Pack> = selectPackByName(name) {
      _id, name_, title, genre, imageUrl, lockType, categoryId, importance ->
    Pack(
      _id,
      name_,
      title,
      genre,
      imageUrl,
      lockType,
      categoryId,
      importance
    )
  }

  /**
   * Builds a NameQuery; the mapper reads columns by the same positions as selectPacksByCategory.
   */
  fun <T : Any> selectPackByName(name: String, mapper: (
    id: Long,
    name: String,
    title: String,
    genre: String,
    imageUrl: String,
    lockType: String,
    categoryId: Long,
    importance: Int
  ) -> T): Query<T> = NameQuery(name) { cursor ->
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

  override fun updatePackCategory(categoryId: Long, packId: Long) {
    driver.execute(-1_607_166_001, """UPDATE packs SET categoryId = ? WHERE id = ?""", 2) {
          bindLong(1, categoryId)
          bindLong(2, packId)
        }
    // Notify every query affected by this change
    notifyQueries(-1_607_166_001, {database.academyQueries.levelQueries +
        database.academyQueries.levelsByPackQueries + database.levelsQueries.byIdListeners +
        database.academyQueries.distinctPackIdsQueries + database.levelsQueries.byNameListeners +
        database.statsQueries.recentPacksQueries + database.categoriesQueries.allCategoriesQueries +
        database.levelsQueries.hasPacksListeners + database.packsQueries.progressByPackQueries +
        database.progressQueries.queries + database.levelsQueries.byCategoryListeners +
        database.academyQueries.levelsQueries + database.packsQueries.progressQueries +
        database.levelsQueries.allPacksListeners +
        database.blocksQueries.queries +
        database.academyQueries.hasLevelsQueries})
  }

  /**
   * EXISTS yields 0 or 1, so an empty table gives 0 and the result is false; LIMIT 1 lets the
   * inner scan stop at the first row.
   */
  override fun selectHasPacks(): Query<Boolean> = Query(-113_925_137, hasPacksListeners,
      driver, "Pack.sq", "hasPacks", "SELECT EXISTS(SELECT 1 FROM packs LIMIT 1)") { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Unlike delete and the two updates, insert notifies a shorter set of listener lists.
   */
  override fun insertPack(
    id: Long?,
    name: String,
    title: String,
    genre: String,
    imageUrl: String,
    lockType: String,
    importance: Int,
    categoryId: Long
  ) {
    // The column list puts importance before categoryId, so importance is bound at index 7 and
    // categoryId at 8, while cursors read categoryId at index 6 and importance at 7.
    driver.execute(1_927_793_057, """
    |INSERT INTO packs(id, name, title, genre, imageUrl, lockType, importance, categoryId)
    |VALUES(?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
          // When id is null, SQL NULL is bound for the id column.
          bindLong(1, id)
          bindString(2, name)
          bindString(3, title)
          bindString(4, genre)
          bindString(5, imageUrl)
          bindString(6, lockType)
          bindLong(7, importance.toLong())
          bindLong(8, categoryId)
        }
    // Notify every query affected by this change
    notifyQueries(1_927_793_057, {database.levelsQueries.byIdListeners +
        database.levelsQueries.byNameListeners + database.statsQueries.recentPacksQueries +
        database.levelsQueries.hasPacksListeners + database.levelsQueries.byCategoryListeners +
        database.levelsQueries.allPacksListeners +
        database.blocksQueries.queries})
  }

  override fun selectAllPacks(): Query<Pack> = selectAllPacks { _id, name, title, genre, imageUrl,
      lockType, categoryId, importance ->
    Pack(
      _id,
      name,
      title,
      genre,
      imageUrl,
      lockType,
      categoryId,
      importance
    )
  }

  /**
   * Built with the Query factory from an identifier, the listener list, the driver, a file name
   * and a label; rows come ordered by importance ascending, and the order among equal importances
   * is not fixed by this SQL.
   */
  fun <T : Any> selectAllPacks(mapper: (
    id: Long,
    name: String,
    title: String,
    genre: String,
    imageUrl: String,
    lockType: String,
    categoryId: Long,
    importance: Int
  ) -> T): Query<T> = Query(1_721_908_403, allPacksListeners, driver, "Pack.sq", "getPacks",
      "SELECT * FROM packs ORDER BY importance ASC") { cursor ->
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

  /**
   * Default Pack mapping for the id lookup.
   */
  override fun selectPackById(id: Long): Query<Pack> = selectPackById(id) { _id, name, title, genre,
      imageUrl, lockType, categoryId, importance ->
    Pack(
      _id,
      name,
      title,
      genre,
      imageUrl,
      lockType,
      categoryId,
      importance
    )
  }

  /**
   * Builds an IdQuery whose rows are mapped by the same column positions as the other reads.
   */
  fun <T : Any> selectPackById(id: Long, mapper: (
    id: Long,
    name: String,
    title: String,
    genre: String,
    imageUrl: String,
    lockType: String,
    categoryId: Long,
    importance: Int
  ) -> T): Query<T> = IdQuery(id) { cursor ->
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

  /**
   * Declared inner so execute can reach the outer driver and byCategoryListeners; the bound
   * categoryId is read each time execute runs.
   */
  inner class CategoryQuery<out T : Any>(
    public val categoryId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(byCategoryListeners, mapper) {
    override fun execute(): SqlCursor =
        driver.executeQuery(516_178_627, """SELECT * FROM packs WHERE categoryId = ? ORDER BY importance ASC""", 1) {
      bindLong(1, categoryId)
    }

    /**
     * The label names the source file and statement, which is the form SqlDelight uses for query
     * descriptions.
     */
    override fun toString(): String = "Pack.sq:getPacksByCategoryId"
  }

  inner class NameQuery<out T : Any>(
    public val name: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(byNameListeners, mapper) {
    override fun execute(): SqlCursor =
        driver.executeQuery(-1_241_034_910, """SELECT * FROM packs WHERE name = ? COLLATE NOCASE""", 1) {
      bindString(1, name)
    }

    override fun toString(): String = "Pack.sq:getPackByName"
  }

  /**
   * Id lookup whose listeners live in byIdListeners; a missing id yields an empty cursor, not an
   * error.
   */
  inner class IdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(byIdListeners, mapper) {
    override fun execute(): SqlCursor =
        driver.executeQuery(-1_717_490_766, """SELECT * FROM packs WHERE id = ?""", 1) {
      bindLong(1, id)
    }

    override fun toString(): String = "Pack.sq:getPackById"
  }
}
