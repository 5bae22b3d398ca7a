/*
 * Assembles the audio side: the Pd playback engine, patch loading, pack file handling, resampling,
 * encoding and the signal relays between them. Two objects are created eagerly when the component
 * is constructed: the patch controller, which starts loading at once, and the PdPlaybackEngine. A
 * handful of helpers are cached lazily, and the remaining getters build new objects on every call
 * that still share the cached pieces, such as the single BassEncoder, SettingsStorage, EventRelays
 * and working_space folder. Declaration order matters because eager initializers reach lazy fields
 * through getters.
 */
package app.di3

import android.annotation.SuppressLint
import app.audio.pd.PackLoader
import app.audio.pd.PackLoader2
import app.audio.pd.PdPlaybackEngine
import app.audio.pd.PlaybackPort
import app.loop.color.EventRelays
import app.loop.color.TickCounter
import app.packs3.PackFileCleaner
import app.packs3.PackFileStorage
import app.packs3.PackResampler
import app.packs3.PackResetTask
import app.packs3.RecordingDirectoryProvider
import app.packs3.SettingsStorage
import app.packs3.TrackMerger
import app.patch.PatchInitializer
import app.patch.PatchPlayerController
import app.util.lazyUnsynchronized
import audio.AudioEncoder
import audio.BassEncoder
import com.dradario.layers.util.audio.resample.NativeResampler
import java.io.File
import java.util.concurrent.Executors
import app.pdcore.PdMessagesInbox
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

interface ServicesComponent {

    fun getPlaybackEngine(): PackLoader2

    fun getAudioRecorder(): PatchPlayerController

    fun getSampleLoader(): SettingsStorage

    fun getExecutors(): EventRelays

    fun getSequencerState(): AudioEncoder

    fun getTickCounter(): TickCounter

    fun getAudioEngineHandle(): PlaybackPort

    fun getStorageManager(): TrackMerger

    val exportManager: PackResetTask

    companion object ServicesComponentFactory {
        @SuppressLint("StaticFieldLeak")
        fun create(deps: ApplicationDependencies): ServicesComponent =
            ServicesComponentImpl(deps)

        private class ServicesComponentImpl(private val deps: ApplicationDependencies) :
            ServicesComponent {
            // A new PackLoader2 per call that shares the single patch controller and playback
            // engine but gets fresh cleaner, resampler and file-storage objects.
            override fun getPlaybackEngine(): PackLoader2 = PackLoader2(
                pdInitializer = getAudioRecorder(),
                player = getAudioEngineHandle(),
                disposer = getDataStorage(),
                resampler = getAudioFileManager(),
                fileStorage = getAudioSessionManager(),
                settingsStorage = getSampleLoader(),
                pdMessagesInbox = PdMessagesInbox
            )

            // Returns the instance built at construction, so every caller shares one patch
            // controller.
            override fun getAudioRecorder(): PatchPlayerController {
                return audioRecorder
            }

            override fun getSampleLoader(): SettingsStorage {
                return sampleLoaderLazy.value
            }

            override fun getExecutors(): EventRelays {
                return executorsLazy.value
            }

            // Each call makes a new AudioEncoder, but all of them wrap the one cached BassEncoder.
            override fun getSequencerState(): AudioEncoder {
                return AudioEncoder(bassAudio = getSequencer())
            }

            override fun getTickCounter(): TickCounter {
                return tickCounterLazy.value
            }

            override fun getAudioEngineHandle(): PlaybackPort {
                return audioEngineHandle
            }

            // Builds a new RecordingDirectoryProvider and TrackMerger per call; endOfSaveEvent is
            // the stopSignal of the same cached EventRelays whose stopTrigger feeds the playback
            // engine's saveFileConsumer.
            override fun getStorageManager(): TrackMerger {
                val recordingDirectoryProvider = RecordingDirectoryProvider(
                    appContext = deps.context,
                    buildInfoProvider = deps.userData,
                    crashlytics = deps.getTimeProvider()
                )
                return TrackMerger(
                    directoryProvider = recordingDirectoryProvider,
                    packFileStorage = getAudioSessionManager(),
                    endOfSaveEvent = getExecutors().stopSignal,
                    audioConverter = getSequencerState(),
                    9
                )
            }

            override val exportManager: PackResetTask get() {
                return PackResetTask(
                    fileStorage = getAudioSessionManager(),
                    workingSpace = getWorkspaceFolder()
                )
            }

            private fun getSequencer(): BassEncoder {
                return sequencerStateLazy.value
            }

            private fun getNativeResampler(): NativeResampler {
                return resamplerLazy.value
            }

            private fun getDataStorage() = PackFileCleaner(
                workingSpace = getWorkspaceFolder()
            )

            // Each call creates a new PackFileStorage with its own AudioEncoder from
            // getSequencerState.
            private fun getAudioSessionManager() = PackFileStorage(
                context = deps.context,
                audioConverter = getSequencerState(),
                crashlytics = deps.getTimeProvider()
            )

            // Used only to build the playback engine; it gets its own PackFileStorage rather than
            // one shared with other getters.
            private fun getPlaybackController(): PackLoader = PackLoader(
                workingSpace = getWorkspaceFolder(),
                fileStorage = getAudioSessionManager(),
                settingsStorage = getSampleLoader(),
                pdMessagesInbox = PdMessagesInbox,
                crashlytics = deps.getTimeProvider()
            )

            private fun getAudioFileManager(): PackResampler =
                PackResampler(
                    context = deps.context,
                    fileStorage = getAudioSessionManager(),
                    settingsStorage = getSampleLoader(),
                    nativeResampler = getNativeResampler()
                )

            private fun getPdExecutor(): Scheduler =
                pdExecutorLazy.value

            private fun getWorkspaceFolder(): File =
                workspaceFolderLazy.value

            // Used as the ThreadFactory for the Pd executor: each thread it makes is named
            // PdProcessingThread and runs at maximum priority.
            private fun newPdThread(runnable: Runnable): Thread = Thread(
                runnable,
                "PdProcessingThread"
            ).apply {
                priority = Thread.MAX_PRIORITY
            }

            // A single-thread executor wrapped as an RxJava Scheduler, so work the playback engine
            // schedules on it runs one task at a time on that thread.
            private val pdExecutorLazy = lazyUnsynchronized {
                Schedulers.from(Executors.newSingleThreadExecutor(::newPdThread))
            }

            private val resamplerLazy = lazyUnsynchronized {
                NativeResampler(
                    crashlytics = deps.getTimeProvider()
                )
            }

            private val sequencerStateLazy = lazyUnsynchronized { BassEncoder() }

            // Only a File path under filesDir; constructing it does not create the directory on
            // disk.
            private val workspaceFolderLazy = lazyUnsynchronized {
                File(deps.context.filesDir, "working_space")
            }
            private val sampleLoaderLazy = lazyUnsynchronized {
                SettingsStorage(deps.context)
            }

            // Built eagerly at construction, so workspaceFolderLazy must stay declared above it. The
            // patch starts loading then.
            private val audioRecorder = PatchPlayerController(
                context = deps.context,
                patchInitializer = PatchInitializer(
                    context = deps.context,
                    workingSpace = getWorkspaceFolder(),
                    crashlytics = deps.getTimeProvider()
                ),
                9,
                0.7f
            ).also { it.load() }

            private val tickCounterLazy = lazyUnsynchronized {
                TickCounter()
            }

            private val executorsLazy = lazyUnsynchronized {
                EventRelays()
            }

            // Eager and declared last because its initializer reaches pdExecutorLazy,
            // tickCounterLazy, executorsLazy, sequencerStateLazy, sampleLoaderLazy and
            // workspaceFolderLazy through getters; moving it above any of them would read an
            // unassigned field and throw a NullPointerException. It receives the same positional
            // values 9 and 0.7f as the patch controller, and takes its tick and trigger relays
            // from the cached TickCounter and EventRelays.
            private val audioEngineHandle = PdPlaybackEngine(
                context = deps.context,
                packLoader = getPlaybackController(),
                playingScheduler = getPdExecutor(),
                beatConsumer = getTickCounter().tickSignal,
                compositionMergeConsumer = getExecutors().startTrigger,
                saveFileConsumer = getExecutors().stopTrigger,
                9,
                0.7f
            )

        }
    }
}
