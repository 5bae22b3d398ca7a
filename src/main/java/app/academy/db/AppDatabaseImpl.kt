/*
 * Provides the content database over one SqlDriver and the schema it stores. One AppDatabaseImpl
 * builds eight query objects and passes each of them itself and the shared driver. It exposes them
 * through the ContentDatabase properties, and a query object can use that reference to reach its
 * siblings' listener lists when it notifies after a write. Schema.create lays out the version-6
 * tables in one pass, while Schema.migrate raises an older file by running its version-gated steps
 * in ascending order.
 */
package app.academy.db

import app.content.ContentDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class AppDatabaseImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), ContentDatabase {
  /**
   * Each query object is built once, in field order, while this constructor is still running;
   * CategoryQueriesImpl reads database properties only inside saveCategory, by which time every
   * field here is assigned.
   */
  private val recommendedQueries: AcademyLevelQueries = AcademyLevelQueries(this, driver)

  private val academyProgress: AcademyProgressQueries = AcademyProgressQueries(this, driver)

  private val categoryQueries: CategoryQueriesImpl = CategoryQueriesImpl(this, driver)

  private val packQueries: PackQueriesImpl = PackQueriesImpl(this, driver)

  private val recentsQueries: ProgressQueries = ProgressQueries(this, driver)

  private val recordsQueries: RecentQueries = RecentQueries(this, driver)

  private val academyProgressQueries: RecommendedQueriesImpl = RecommendedQueriesImpl(this,
      driver)

  private val academyLevelQueries: RecordQueriesImpl = RecordQueriesImpl(this, driver)

  /**
   * Each getter returns the instance stored above, so repeated calls share one object and its
   * listener lists; the pairing is as written, e.g. academyQueries yields the AcademyLevelQueries
   * kept in recommendedQueries.
   */
  override val academyQueries: AcademyLevelQueries get() = recommendedQueries

  override val packsQueries: AcademyProgressQueries get() = academyProgress

  override val categoriesQueries: CategoryQueriesImpl get() = categoryQueries

  override val blocksQueries: ProgressQueries get() = recentsQueries

  override val levelsQueries: PackQueriesImpl get() = packQueries

  override val statsQueries: RecentQueries get() = recordsQueries

  override val progressQueries: RecommendedQueriesImpl get() = academyProgressQueries

  override val settingsQueries: RecordQueriesImpl get() = academyLevelQueries

  /**
   * create already builds every column the migration steps add (records, categories.importance,
   * both academy tables, progress.fade and volume, and both importance columns), so a new file
   * matches one migrated up to version 6.
   */
  public object Schema : SqlDriver.Schema {
    // Current schema version.
    public override val version: Int = 6

    public override fun create(driver: SqlDriver) {
      // In SQLite a foreign key may name a table created later, so recommended can come before
      // packs; packId as primary key allows at most one recommendation row per pack.
      driver.execute(
        null,
        """
        |CREATE TABLE recommended (
        |    packId INTEGER PRIMARY KEY,
        |    importance INTEGER NOT NULL DEFAULT -1,
        |    FOREIGN KEY (packId) REFERENCES packs (id)
        |                    ON DELETE CASCADE ON UPDATE NO ACTION
        |)
        """.trimMargin(),
        0
      )
      // With no primary key, progress may hold several rows for the same pack and position; the
      // fade and volume defaults equal those the oldVersion <= 4 step gives existing rows.
      driver.execute(
        null,
        """
        |CREATE TABLE progress (
        |    row INTEGER NOT NULL,
        |    column INTEGER NOT NULL,
        |    loopNumber INTEGER NOT NULL,
        |    loopType INTEGER NOT NULL,
        |    packId INTEGER NOT NULL,
        |    fade INTEGER NOT NULL DEFAULT 0,
        |    volume INTEGER NOT NULL DEFAULT 100,
        |     FOREIGN KEY (packId) REFERENCES packs (id)
        |                        ON DELETE CASCADE ON UPDATE NO ACTION
        |)
        """.trimMargin(),
        0
      )
      driver.execute(
        null,
        """
        |CREATE TABLE recents (
        |    packId INTEGER PRIMARY KEY,
        |    lastTimeUsage INTEGER NOT NULL,
        |    FOREIGN KEY (packId) REFERENCES packs (id)
        |                    ON DELETE CASCADE ON UPDATE NO ACTION
        |)
        """.trimMargin(),
        0
      )
      // When foreign key enforcement is on, deleting a category deletes its packs, and the
      // cascades on the other tables then remove those packs' dependent rows.
      driver.execute(
        null,
        """
        |CREATE TABLE packs(
        |    id INTEGER PRIMARY KEY,
        |    name TEXT NOT NULL,
        |    title TEXT NOT NULL,
        |    genre TEXT NOT NULL,
        |    imageUrl TEXT NOT NULL,
        |    lockType TEXT NOT NULL,
        |    categoryId INTEGER NOT NULL,
        |    importance INTEGER NOT NULL DEFAULT -1,
        |    FOREIGN KEY (categoryId) REFERENCES categories (id)
        |                    ON DELETE CASCADE ON UPDATE NO ACTION
        |)
        """.trimMargin(),
        0
      )
      // importance defaults to 0, and getAllCategories sorts ascending, so unranked categories are
      // listed before any with positive values.
      driver.execute(
        null,
        """
        |CREATE TABLE IF NOT EXISTS categories (
        |    id INTEGER PRIMARY KEY,
        |    name TEXT NOT NULL,
        |    importance INTEGER NOT NULL DEFAULT 0
        |)
        """.trimMargin(),
        0
      )
      // records keeps a pack name as text rather than a key, so it has no foreign key and its rows
      // survive pack deletion.
      driver.execute(
        null,
        """
        |CREATE TABLE IF NOT EXISTS records(
        |    id INTEGER PRIMARY KEY,
        |    packName TEXT NOT NULL,
        |    title TEXT NOT NULL,
        |    duration INTEGER NOT NULL,
        |    imageUrl TEXT NOT NULL,
        |    mediaPath TEXT NOT NULL,
        |    creationTime INTEGER NOT NULL
        |)
        """.trimMargin(),
        0
      )
      // Neither academy table has a primary key, so nothing here stops two rows with the same
      // number and packId; blocks may be NULL.
      driver.execute(
        null,
        """
        |CREATE TABLE IF NOT EXISTS academyProgress (
        |    number INTEGER NOT NULL,
        |    packId INTEGER NOT NULL,
        |    blocks BLOB,
        |    FOREIGN KEY (packId) REFERENCES packs (id)
        |            ON DELETE CASCADE ON UPDATE NO ACTION
        |)
        """.trimMargin(),
        0
      )
      driver.execute(
        null,
        """
        |CREATE TABLE IF NOT EXISTS academyLevel (
        |    number INTEGER NOT NULL,
        |    packId INTEGER NOT NULL,
        |    stars INTEGER NOT NULL,
        |    bestScore INTEGER,
        |    blocks BLOB,
        |    FOREIGN KEY (packId) REFERENCES packs (id)
        |            ON DELETE CASCADE ON UPDATE NO ACTION
        |)
        """.trimMargin(),
        0
      )
    }

    // Applies each migration step lying between oldVersion and newVersion.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ) {
      // The steps are independent ifs, so one call runs every step between the two versions:
      // oldVersion 3 to newVersion 6 skips the first two blocks and runs those guarded by <= 3, <=
      // 4 and <= 5.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(
          null,
          """
          |CREATE TABLE IF NOT EXISTS records(
          |    id INTEGER PRIMARY KEY,
          |    packName TEXT NOT NULL,
          |    title TEXT NOT NULL,
          |    duration INTEGER NOT NULL,
          |    imageUrl TEXT NOT NULL,
          |    mediaPath TEXT NOT NULL,
          |    creationTime INTEGER NOT NULL
          |)
          """.trimMargin(),
          0
        )
      }
      // BEGIN and END TRANSACTION group the column addition with the five ranking updates, so they
      // commit together at END.
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(
          null,
          "BEGIN TRANSACTION",
          0
        )
        driver.execute(
          null,
          """ALTER TABLE categories ADD COLUMN importance INTEGER NOT NULL DEFAULT 0""",
          0
        )
        // Only these five names get ranks, from Future Bass at 500 down to Hip-hop at 100; other
        // categories keep 0, so ascending order puts them first, then Hip-hop, Rock, House,
        // Dubstep and Future Bass.
        driver.execute(
          null,
          """UPDATE categories SET importance = 500 WHERE name = 'Future Bass'""",
          0
        )
        driver.execute(
          null,
          """UPDATE categories SET importance = 400 WHERE name = 'Dubstep'""",
          0
        )
        driver.execute(
          null,
          """UPDATE categories SET importance = 300 WHERE name = 'House'""",
          0
        )
        driver.execute(
          null,
          """UPDATE categories SET importance = 200 WHERE name = 'Rock'""",
          0
        )
        driver.execute(
          null,
          """UPDATE categories SET importance = 100 WHERE name = 'Hip-hop'""",
          0
        )
        driver.execute(
          null,
          "END TRANSACTION",
          0
        )
      }
      // Same statements as in create; IF NOT EXISTS leaves a table that is already present
      // untouched.
      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(
          null,
          """
          |CREATE TABLE IF NOT EXISTS academyLevel (
          |    number INTEGER NOT NULL,
          |    packId INTEGER NOT NULL,
          |    stars INTEGER NOT NULL,
          |    bestScore INTEGER,
          |    blocks BLOB,
          |    FOREIGN KEY (packId) REFERENCES packs (id)
          |            ON DELETE CASCADE ON UPDATE NO ACTION
          |)
          """.trimMargin(),
          0
        )
        driver.execute(
          null,
          """
          |CREATE TABLE IF NOT EXISTS academyProgress (
          |    number INTEGER NOT NULL,
          |    packId INTEGER NOT NULL,
          |    blocks BLOB,
          |    FOREIGN KEY (packId) REFERENCES packs (id)
          |            ON DELETE CASCADE ON UPDATE NO ACTION
          |)
          """.trimMargin(),
          0
        )
      }
      // ADD COLUMN with a default fills every existing progress row with fade 0 and volume 100.
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(
          null,
          "BEGIN TRANSACTION",
          0
        )
        driver.execute(
          null,
          """ALTER TABLE progress ADD COLUMN fade INTEGER NOT NULL DEFAULT 0""",
          0
        )
        driver.execute(
          null,
          """ALTER TABLE progress ADD COLUMN volume INTEGER NOT NULL DEFAULT 100""",
          0
        )
        driver.execute(
          null,
          "END TRANSACTION",
          0
        )
      }
      // Existing packs and recommended rows get importance -1, the same default new rows receive.
      if (oldVersion <= 5 && newVersion > 5) {
        driver.execute(
          null,
          "BEGIN TRANSACTION",
          0
        )
        driver.execute(
          null,
          """ALTER TABLE packs ADD COLUMN importance INTEGER NOT NULL DEFAULT -1""",
          0
        )
        driver.execute(
          null,
          """ALTER TABLE recommended ADD COLUMN importance INTEGER NOT NULL DEFAULT -1""",
          0
        )
        driver.execute(
          null,
          "END TRANSACTION",
          0
        )
      }
    }
  }
}
