package app.content

import app.academy.db.Schema
import app.academy.db.createDatabase
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface ContentDatabase : Transacter {
    fun getProgressQueries(): AcademyProgressRepository

    fun getPacksQueries(): PacksQueries

    fun getStatsQueries(): StatsQueries

    fun getCategoriesQueries(): CategoryRepository

    fun getSettingsQueries(): SettingsQueries

    fun getBlocksQueries(): BlocksQueries

    fun getLevelsQueries(): LevelsQueries

    /**
     * Exposed as a property, while the other query sets use getter functions
     */
    val academyQueries: AcademyLevelRepository

    companion object {

        /**
         * Schema and created database both come from ContentDatabase::class, so changes to this
         * interface affect both
         */
        fun getSchema(): SqlDriver.Schema = ContentDatabase::class.Schema

        fun create(driver: SqlDriver): ContentDatabase =
            ContentDatabase::class.createDatabase(driver)
    }
}
