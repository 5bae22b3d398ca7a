/*
 * Supplies a LevelSnapshotProvider through a provider interface and a single shared factory. Each
 * CoreProviderImpl builds its provider only on first read of notifier via lazyUnsynchronized, and
 * separate create() calls give separate impls.
 */
package app.wiring

import app.loop.icon.LevelSnapshotProvider
import app.util.lazyUnsynchronized

interface CoreProvider {
    val notifier: LevelSnapshotProvider

    class CoreProviderFactory {
        fun create(): CoreProvider = CoreProviderImpl()

        companion object {
            val instance = CoreProviderFactory()
        }

        class CoreProviderImpl : CoreProvider {
            private val provider by lazyUnsynchronized { LevelSnapshotProvider() }

            override val notifier: LevelSnapshotProvider
                get() = provider
        }
    }

    companion object {
        val factory4 = CoreProviderFactory.instance
    }
}
