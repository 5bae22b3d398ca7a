/*
 * Assembles the academy objects from an AppDependencies bundle: create wraps the bundle in a
 * private implementation, and each accessor either reads a holder filled by a small provider class
 * or constructs a new object straight from the bundle. The level cache, the progress store and the
 * dispatcher come from holders, while the loader and the repository are built again on every call.
 * repository() is where the parts meet: it reads storage(), cache() and helper(), so it draws on
 * the same holders that direct callers of storage() and helper() use.
 */
package app.injection

import core.AppDependencies
import academy.levels.AcademyLevelLoader
import academy.levels.AcademyRepository
import academy.levels.ActiveLevelDispatcher
import progress.LevelCache
import progress.LevelProgressStore
import app.util.lazyUnsynchronized

/**
 * Exposes the academy level loader, repository and caches.
 */
interface AppComponent {
    fun helper(): ActiveLevelDispatcher
    fun settings(): AcademyLevelLoader
    fun repository(): AcademyRepository
    fun storage(): LevelCache

    companion object Factory {
        /**
         * Builds the academy dependency bundle.
         */
        fun create(deps: AppDependencies): AppComponent = AppComponentImpl(deps)

        private class AppComponentImpl(
            private val deps: AppDependencies
        ) : AppComponent {
            // The holder is given a provider class rather than a lambda; StorageProvider needs
            // nothing from deps, so it takes no constructor arguments.
            private val storageHolder = lazyUnsynchronized(StorageProvider())

            // CacheProvider keeps its own reference to deps because it needs the context when it
            // builds the progress store.
            private val cacheHolder = lazyUnsynchronized(CacheProvider(deps))

            private val helperHolder = lazyUnsynchronized(HelperProvider())

            private class StorageProvider : () -> LevelCache {
                override fun invoke(): LevelCache {
                    return LevelCache()
                }
            }

            private class CacheProvider(
                private val deps: AppDependencies
            ) : () -> LevelProgressStore {
                override fun invoke(): LevelProgressStore {
                    return LevelProgressStore(deps.context())
                }
            }

            private class HelperProvider : () -> ActiveLevelDispatcher {
                override fun invoke(): ActiveLevelDispatcher {
                    return ActiveLevelDispatcher()
                }
            }

            override fun helper(): ActiveLevelDispatcher = helperHolder.value

            // A new AcademyLevelLoader is built on every call, so two callers never receive the
            // same loader object from this method.
            override fun settings(): AcademyLevelLoader {
                return AcademyLevelLoader(
                    deps.context(),
                    deps.schedulers(),
                    deps.database(),
                    deps.fileStorage()
                )
            }

            // Not declared on AppComponent, and the class is private, so repository() is its only
            // caller.
            fun cache(): LevelProgressStore {
                return cacheHolder.value
            }

            // Also a new object per call, but its cache, progress store and dispatcher arguments
            // are read from the holders.
            override fun repository(): AcademyRepository {
                return AcademyRepository(
                    deps.schedulers(),
                    deps.apiService(),
                    storage(),
                    cache(),
                    helper()
                )
            }

            override fun storage(): LevelCache = storageHolder.value
        }
    }
}
