/*
 * Groups the content query interfaces behind one Transacter and builds the database from a
 * SqlDriver through the generated Schema and createDatabase extensions. Property names don't match
 * their types; for example packsQueries is the academy progress repository and levelsQueries is
 * PackQueries.
 */
package app.content

import app.academy.db.Schema
import app.academy.db.createDatabase
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface ContentDatabase : Transacter {
    val progressQueries: PackStore

    val packsQueries: AcademyProgressRepository

    val statsQueries: PackRecentsStore

    val categoriesQueries: CategoryRepository

    val settingsQueries: RecordStore

    val blocksQueries: LoopLayerQueries

    val levelsQueries: PackQueries

    val academyQueries: AcademyLevelRepository

    companion object {

        fun getSchema(): SqlDriver.Schema = ContentDatabase::class.Schema

        fun create(driver: SqlDriver): ContentDatabase =
            ContentDatabase::class.createDatabase(driver)
    }
}
