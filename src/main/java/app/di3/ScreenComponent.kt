/*
 * Supplies the screen-level repositories, all built on one content database that is created when
 * the component is constructed. ScreenComponentImpl gives a sample-pack loader the app context,
 * time provider, content settings and its own completion signal, then asks it for the database.
 * Each create method wraps one query group of that database in a new repository. Every call
 * therefore returns a fresh repository, but all of them share the same database.
 */
package app.di3

import app.content.ContentDatabase
import app.content.ContentSettings
import app.content.SamplePackLoader
import app.repository.CatalogRepository
import app.repository.ItemRepository
import app.repository.LevelRepository
import app.repository.PackRepository
import app.repository.ProgressRepository
import app.repository.RecentRepository
import app.repository.RecordRepository
import app.repository.SlotRepository
import signals.CompletionSignal

/**
 * Provides screen dependencies.
 */
interface ScreenComponent {

    /**
     * Signal shared with the content loader.
     */
    val eventLog: CompletionSignal

    fun createOnboardingState(): LevelRepository

    fun createPurchaseState(): CatalogRepository

    fun createSettingsState(): ItemRepository

    fun createStoreState(): PackRepository

    fun createAccountState(): ProgressRepository

    fun createPlayerState(): RecordRepository

    fun createProfileState(): SlotRepository

    fun createLibraryState(): RecentRepository

    /**
     * Because the companion is named Factory, callers write ScreenComponent.create(deps).
     */
    companion object Factory {

        /**
         * Creates the component from [deps].
         */
        fun create(deps: ApplicationDependencies): ScreenComponent = ScreenComponentImpl(deps)

        /**
         * Default [ScreenComponent] implementation.
         */
        class ScreenComponentImpl(deps: ApplicationDependencies) : ScreenComponent {

            // Must stay declared before graph, because property initializers run in order and the
            // loader below takes this signal. Moving it after graph would hand the loader an
            // uninitialized value.
            override val eventLog = CompletionSignal()

            // Built once per component instance; the create methods below reuse it instead of
            // opening another database.
            val graph = with(deps) {
                SamplePackLoader(
                    context,
                    getTimeProvider(),
                    ContentSettings(context),
                    eventLog
                ).createDatabase(ContentDatabase.getSchema())
            }

            override fun createOnboardingState(): LevelRepository = LevelRepository(graph.academyQueries)

            override fun createPurchaseState(): CatalogRepository = CatalogRepository(graph.levelsQueries)

            override fun createSettingsState(): ItemRepository = ItemRepository(graph.categoriesQueries)

            override fun createStoreState(): PackRepository = PackRepository(graph.progressQueries)

            override fun createAccountState(): ProgressRepository = ProgressRepository(graph.packsQueries)

            override fun createPlayerState(): RecordRepository = RecordRepository(graph.settingsQueries)

            override fun createProfileState(): SlotRepository = SlotRepository(graph.blocksQueries)

            override fun createLibraryState(): RecentRepository = RecentRepository(graph.statsQueries)
        }
    }
}
