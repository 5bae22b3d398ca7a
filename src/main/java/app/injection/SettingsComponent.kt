/*
 * Supplies the playback repository and the sound bank repository that RecordsComponent reads.
 * session returns a holder value whose provider wraps deps.playbackStorage(). soundBank is a
 * computed getter that builds a new sound bank repository on every read, passing it the
 * CategoryStore from settingsStore() together with the source, database and file storage from
 * deps. Repositories from separate soundBank reads are therefore distinct objects, but their store
 * comes from the same holder.
 */
package app.injection

import category.CategoryStore
import core.AppDependencies
import repository.PlaybackRepository
import repository.PackRepository as SoundBankRepository
import app.util.lazyUnsynchronized

/**
 * Exposes the playback and sound bank repositories used by records.
 */
interface SettingsComponent {
    val session: PlaybackRepository
    val soundBank: SoundBankRepository

    companion object Factory {
        fun create(deps: AppDependencies): SettingsComponent = SettingsComponentImpl(deps)

        private class SettingsComponentImpl(
            private val deps: AppDependencies
        ) : SettingsComponent {
            private val settingsStoreHolder = lazyUnsynchronized(SettingsStoreProvider())

            private class SettingsStoreProvider : () -> CategoryStore {
                override fun invoke(): CategoryStore {
                    return CategoryStore()
                }
            }

            private val preferencesHolder = lazyUnsynchronized(PreferencesProvider(deps))

            private class PreferencesProvider(
                private val deps: AppDependencies
            ) : () -> PlaybackRepository {
                override fun invoke(): PlaybackRepository {
                    return PlaybackRepository(deps.playbackStorage())
                }
            }

            override val session: PlaybackRepository get() = preferencesHolder.value

            // Not declared on the interface; soundBank is its only caller.
            fun settingsStore(): CategoryStore {
                return settingsStoreHolder.value
            }

            override val soundBank: SoundBankRepository get() {
                return SoundBankRepository(
                    deps.soundBankSource(),
                    deps.database(),
                    settingsStore(),
                    deps.fileStorage()
                )
            }
        }
    }
}
