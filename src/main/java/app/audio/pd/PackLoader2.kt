/*
 * Loads an audio pack into the player as one Completable. First it runs the cleaner on the IO
 * scheduler. If the pack's WAV files are already in place, it only recounts the loops. Otherwise
 * it unpacks the assets, saves the loop counts and converts each file to WAV in parallel. After
 * that it clears the Pd inbox, resamples, stops the preview, loads the pack, waits until playback
 * is ready, and then updates the settings.
 */
package app.audio.pd

import app.pdcore.PdMessagesInbox
import app.loops.model.AudioPack
import app.loops.model.LoopType
import app.packs3.PackFileCleaner
import app.packs3.PackFileStorage
import app.packs3.PackResampler
import app.packs3.SettingsStorage
import app.patch.PatchPlayerController
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File

class PackLoader2(
    private val pdInitializer: PatchPlayerController,
    private val player: PlaybackPort,
    private val disposer: PackFileCleaner,
    private val resampler: PackResampler,
    private val fileStorage: PackFileStorage,
    private val settingsStorage: SettingsStorage,
    private val pdMessagesInbox: PdMessagesInbox,
) : (AudioPack) -> Completable {

    /**
     * Sets the number of parallel rails to twice the core count, so four cores give eight
     * conversion rails.
     */
    private fun parallelism() = Runtime.getRuntime().availableProcessors() * 2

    private fun unzipPack(aPack: AudioPack): Completable {
        // The file list is read and the loop counts are saved on the IO scheduler before any
        // conversion starts, so the counts reflect every unpacked name.
        return Single.fromCallable { fileStorage.loadPackFromAssets(aPack) }
            .flatMap { files ->
                updateLoopsCount(files.map(File::getName))
                    .toSingleDefault(files)
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flattenAsFlowable { it }
            .parallel(parallelism())
            .runOn(io.reactivex.schedulers.Schedulers.computation())
            .map { file -> fileStorage.convertToWav(file) }
            .sequential()
            .ignoreElements()
    }

    /**
     * All five loop types start at zero, and only distinct names are counted before the map is
     * saved.
     */
    private fun updateLoopsCount(files: List<String>) =
        Single.fromCallable {
            mutableMapOf(
                LoopType.BEAT to 0,
                LoopType.BASS to 0, LoopType.SYNTH to 0, LoopType.FX to 0, LoopType.VOK to 0
            ).apply {
                // The loop type is the part of the file name between its last two underscores.
                files.distinct().forEach { file ->
                    val type = LoopType.fromType(
                        file.substringBeforeLast('_')
                            .substringAfterLast('_')
                    )
                    this[type] = getValue(type) + 1
                }
            }
        }.flatMapCompletable { settingsStorage.saveInstrumentCounts(it) }

    private fun packStateOf(pack: AudioPack): Pair<List<String>, Boolean> {
        val packDir = fileStorage.getPackDirectory(pack)
        val wavFiles = fileStorage.listWavFiles(packDir)
        val oggFiles = fileStorage.listOggFiles(packDir)
        // The pack counts as ready only if it has at least one WAV file and as many WAVs as OGGs.
        // For example, 3 WAVs and 3 OGGs is ready, 2 WAVs and 3 OGGs is not, and an empty folder
        // forces unpacking.
        return wavFiles to (wavFiles.isNotEmpty() && wavFiles.size == oggFiles.size)
    }

    override fun invoke(pack: AudioPack) = Single.just(pack)
            .flatMap { aPack ->
                Completable.fromAction { disposer(aPack) }.toSingleDefault(aPack)
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMapCompletable { aPack ->
                Single.fromCallable { packStateOf(aPack) }
                    .flatMapCompletable { (files, isReady) -> if (isReady) updateLoopsCount(files) else unzipPack(aPack) }
                    .andThen(Completable.fromAction { pdMessagesInbox.clear() })
                    .andThen(resampler(aPack))
                    .andThen(Completable.fromAction { player.stopPreview() })
                    .andThen(Completable.fromAction { player.loadPack(pack) })
                    .andThen(awaitReady())
                    .andThen(settingsStorage.updateSettings())
            }

    /**
     * combineLatest emits only after both sources have emitted once. The Completable finishes at
     * the first moment both latest values are true.
     */
    private fun awaitReady() =
        Observable.combineLatest(pdInitializer.ready, player.playing) { first, second -> first && second }
            .filter { it }
            .firstOrError()
            .ignoreElement()
}
