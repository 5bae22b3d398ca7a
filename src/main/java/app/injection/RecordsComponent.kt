/*
 * Builds the loop-playback objects for records from AppDependencies and a SettingsComponent.
 * recordsSettings() returns a CompositionPlayer, typed as LoopEngine and held in a holder. Its
 * provider takes the audio engine, mixer, sample loader and playback settings from deps and the
 * sound bank from the settings component. The other two accessors build a fresh PackLoopSource or
 * pack info repository on every call, using only deps.
 */
package app.injection

import core.AppDependencies
import app.loop.CompositionPlayer
import app.loop.LoopEngine
import app.loop.LoopStateSource
import app.loop.PackRepository as PackInfoRepository
import app.loop.PackLoopSource
import app.util.lazyUnsynchronized

/**
 * Supplies loop sources, the loop engine and pack info for records.
 */
interface RecordsComponent {
    fun recordsRepository(): LoopStateSource
    fun recordsSettings(): LoopEngine
    fun recordsInfo(): PackInfoRepository

    companion object Factory {
        /**
         * Instantiates the records dependency container.
         */
        fun create(
            deps: AppDependencies,
            recordsDeps: SettingsComponent
        ): RecordsComponent = RecordsComponentImpl(deps, recordsDeps)

        private class RecordsComponentImpl(
            private val deps: AppDependencies,
            recordsDeps: SettingsComponent
        ) : RecordsComponent {
            // recordsDeps is a constructor parameter without val, so this provider is the only
            // place that keeps a reference to the settings component.
            private val loopEngineHolder = lazyUnsynchronized(RecordsConfigProvider(deps, recordsDeps))

            private class RecordsConfigProvider(
                private val deps: AppDependencies,
                private val recordsDeps: SettingsComponent
            ) : () -> CompositionPlayer {
                // soundBank is read from the settings component inside the provider, and in
                // SettingsComponent that getter builds a new repository on each read.
                override fun invoke(): CompositionPlayer {
                    return CompositionPlayer(
                        deps.audioEngine(),
                        deps.mixer(),
                        deps.sampleLoader(),
                        deps.playbackSettings(),
                        recordsDeps.soundBank,
                        9
                    )
                }
            }

            // A new PackLoopSource over deps.loopStorage() is built on every call and exposed as a
            // LoopStateSource.
            override fun recordsRepository(): LoopStateSource = PackLoopSource(deps.loopStorage())

            override fun recordsSettings(): LoopEngine = loopEngineHolder.value

            override fun recordsInfo(): PackInfoRepository {
                return PackInfoRepository(deps.packInfoSource(), deps.database(), deps.remoteConfig())
            }
        }
    }
}
