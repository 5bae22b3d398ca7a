package app.content

import app.academy.db.createDatabase

interface ContentDatabase : ju.e_2 {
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
        fun getSchema(): lu.c_2.b_2 = app.academy.db.getSchema(ContentDatabase::class)

        fun create(driver: lu.c_2): ContentDatabase =
            createDatabase(ContentDatabase::class, driver)
    }
}
