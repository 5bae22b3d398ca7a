package app.audio.pd

import inbox.PdMessagesInbox
import app.loops.model.AudioPack
import app.loops.model.LoopType
import app.packs3.PackFileCleaner
import app.packs3.PackFileStorage
import app.packs3.PackResampler
import app.packs3.SettingsStorage
import app.patch.PatchPlayerController
import sv.a_2
import sv.l_2
import sv.r_2
import java.io.File

class PackLoader2(
    private val pdInitializer: PatchPlayerController,
    private val player: PlaybackPort,
    private val disposer: PackFileCleaner,
    private val resampler: PackResampler,
    private val fileStorage: PackFileStorage,
    private val settingsStorage: SettingsStorage,
    private val pdMessagesInbox: PdMessagesInbox,
) : (AudioPack) -> a_2 {

    /**
     * Worker count for the WAV conversions is twice the processor count, e.g. 4 cores give 8.
     */
    private fun parallelism() = Runtime.getRuntime().availableProcessors() * 2

    private fun unzipPack(aPack: AudioPack): a_2 {
        return r_2.s { fileStorage.loadPackFromAssets(aPack) }
            .m { files ->
                updateLoopsCount(files.map(File::getName))
                    .C(files)
            }
            .D(uw.a_2.c())
            .q { it }
            .k(parallelism())
            .e(uw.a_2.a())
            .c { file -> fileStorage.convertToWav(file) }
            .g()
            .j()
    }

    /**
     * Example: "x_beat_01.ogg" gives "x_beat", then "beat". Only distinct names are counted, so a
     * repeated name counts once.
     */
    private fun updateLoopsCount(files: List<String>) =
        r_2.s {
            // All five types start at zero, so getValue finds every one of them and types with no
            // files are saved as 0.
            mutableMapOf(
                LoopType.BEAT to 0,
                LoopType.BASS to 0, LoopType.SYNTH to 0, LoopType.FX to 0, LoopType.VOK to 0
            ).apply {
                // The loop type is the part of the file name between its last two underscores.
                files.distinct().forEach { file ->
                    val type = LoopType.fromName(
                        file.substringBeforeLast('_')
                            .substringAfterLast('_')
                    )
                    this[type] = getValue(type) + 1
                }
            }
        }.n { settingsStorage.saveInstrumentCounts(it) }

    private fun packStateOf(pack: AudioPack): Pair<List<String>, Boolean> {
        val packDir = fileStorage.getPackDirectory(pack)
        val wavFiles = fileStorage.listWavFiles(packDir)
        val oggFiles = fileStorage.listOggFiles(packDir)
        // Ready means at least one WAV and as many WAVs as OGGs. An empty directory, or 3 OGGs
        // with 2 WAVs, counts as not ready and the pack is unpacked again.
        return wavFiles to (wavFiles.isNotEmpty() && wavFiles.size == oggFiles.size)
    }

    /**
     * Files of other packs are deleted before this pack's state is checked. The inbox is cleared
     * before resampling and loading.
     */
    override fun invoke(pack: AudioPack) = r_2.u(pack)
            .m { aPack ->
                a_2.q { disposer.deleteOtherPackFiles(aPack) }.C(aPack)
            }
            .D(uw.a_2.c())
            .n { aPack ->
                r_2.s { packStateOf(aPack) }
                    .n { (files, isReady) -> if (isReady) updateLoopsCount(files) else unzipPack(aPack) }
                    .e(a_2.q { pdMessagesInbox.clear() })
                    .e(resampler(aPack))
                    .e(a_2.q { player.loadPack(pack) })
                    .e(awaitReady())
                    .e(settingsStorage.updateSettings())
            }

    /**
     * True only when the patch controller is ready and the player is playing at the same time.
     */
    private fun awaitReady() =
        l_2.f(pdInitializer.ready, player.playing) { first, second -> first && second }
            .C { it }
            .E()
            .t()
}
