/*
 * Reads and writes the categories table through sqldelight Query objects. Each kind of read query
 * registers in its own listener list. saveCategory inserts a row and then notifies the by-id, all
 * and by-name lists through database.categoriesQueries so that live observers re-run. The observe
 * methods wrap the generic create builders with a mapper that turns columns 0, 1 and 2 into a
 * Category.
 */
package app.academy.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import app.content.Category
import app.content.CategoryRepository

internal class CategoryQueriesImpl(
  private val database: AppDatabaseImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), CategoryRepository {
  /**
   * Copy-on-write lists let listeners be added or removed while a notification walks them; this
   * list is not among those saveCategory notifies.
   */
  internal val lastInsertRowIdQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val allCategoriesQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val byIdQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val byNameQueries: MutableList<Query<*>> = copyOnWriteList()

  override fun observeCategories(): Query<Category> = createAllCategories { id, name, importance ->
    Category(
      id = id,
      name = name,
      importance = importance,
    )
  }

  override fun observeCategoryByName(name: String): Query<Category> =
      createCategoryByName(name) { id, name, importance ->
    Category(
      id = id,
      name = name,
      importance = importance,
    )
  }

  /**
   * Holds name so that each re-execution after a notification binds the same value at parameter
   * index 1.
   */
  private inner class CategoryByNameQuery<out T : Any>(
    public val name: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byNameQueries, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(
      1436813634,
      """
    |SELECT * FROM categories WHERE name = ?
    """.trimMargin(),
      1
    ) {
      bindString(1, name)
    }

    public override fun toString(): String = "Category.sq:getCategoryByName"
  }

  override fun observeCategory(id: Long): Query<Category> = createCategoryById(id) { id,
      name, importance ->
    Category(
      id = id,
      name = name,
      importance = importance,
    )
  }

  private inner class CategoryByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(byIdQueries, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(
      -2099061358,
      """
    |SELECT * FROM categories WHERE id = ?
    """.trimMargin(),
      1
    ) {
      bindLong(1, id)
    }

    public override fun toString(): String = "Category.sq:getCategoryById"
  }

  /**
   * last_insert_rowid() reports the most recent insert on the driver's connection, e.g. the id
   * SQLite assigned after saveCategory(null, ...).
   */
  override fun lastInsertRowId(): Query<Long> = Query(
    -2079328750,
    lastInsertRowIdQueries,
    driver,
    "Category.sq",
    "lastInsertRowId",
    "SELECT last_insert_rowid()"
  ) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * A null id binds NULL to the INTEGER PRIMARY KEY, so SQLite assigns the next rowid; an id
   * already present makes the plain INSERT fail before any notification. Values follow the table's
   * column order: id, name, importance.
   */
  override fun saveCategory(
    id: Long?,
    name: String,
    importance: Long,
  ) {
    driver.execute(
      -1808312277,
      """INSERT INTO categories VALUES (?, ?, ?)""",
      3
    ) {
      bindLong(1, id)
      bindString(2, name)
      bindLong(3, importance)
    }
    // Re-run every category query that may observe the inserted row.
    notifyQueries(-1808312277) {
      database.categoriesQueries.byIdQueries +
          database.categoriesQueries.allCategoriesQueries +
          database.categoriesQueries.byNameQueries
    }
  }

  /**
   * SELECT * is read by position; the importance column added by ALTER TABLE lands last, so index
   * 2 is importance in both new and migrated files. Rows with equal importance come back in no
   * defined order.
   */
  public fun <T : Any> createAllCategories(mapper: (
    id: Long,
    name: String,
    importance: Long,
  ) -> T): Query<T> = Query(
    -100091077,
    allCategoriesQueries,
    driver,
    "Category.sq",
    "getAllCategories",
    "SELECT * FROM categories ORDER BY importance ASC"
  ) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!
    )
  }

  public fun <T : Any> createCategoryById(id: Long, mapper: (
    id: Long,
    name: String,
    importance: Long,
  ) -> T): Query<T> = CategoryByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!
    )
  }

  public fun <T : Any> createCategoryByName(name: String, mapper: (
    id: Long,
    name: String,
    importance: Long,
  ) -> T): Query<T> = CategoryByNameQuery(name) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!
    )
  }
}
