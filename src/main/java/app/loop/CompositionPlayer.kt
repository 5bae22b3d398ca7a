/*
 * Drives loop playback and composition saving through a playback port. setSegments turns an array
 * of loop models into per-track loop ids, fade mode codes and volume levels, then pushes them to
 * the player in one call, while updateLoopModel previews a single loop. loadComposition lays each
 * track's loops onto a column grid, has the track merger combine them, waits for the first start
 * signal before finalizing the saved file, and then stores a record pointing at that file. The
 * per-track arrays are sized by tracksCount and reused across calls, so every loop or segment
 * array passed in must fit within that size.
 */
package app.loop

import app.audio.pd.PackLoader2
import app.audio.pd.PlaybackPort
import app.loop.color.EventRelays
import app.loop.model.Composition
import app.loop.model.LoopModel
import app.loops.model.AudioPack
import app.loops.model.LoopType
import app.packs3.TrackMerger
import app.packs3.TrackMerger.TrackLoopEntry as ArgumentSource
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import record.RecordModel
import repository.PackRepository

class CompositionPlayer internal constructor(
    private val packProcessor: PackLoader2,
    private val packPlayer: PlaybackPort,
    private val compositionSaver: TrackMerger,
    private val compositionSaveDispatcher: EventRelays,
    private val recordRepository: PackRepository,
    tracksCount: Int,
) : LoopEngine {

    private var loopCount = 0
    /**
     * Parallel per-track arrays indexed by track position and handed together to updateLoops;
     * volumes start at 0.7 and volume levels at 1.
     */
    private val loopIds = IntArray(tracksCount)
    private val loopSegments = IntArray(tracksCount)
    private val trackVolumes = FloatArray(tracksCount) { 0.7f }
    private val trackModes = IntArray(tracksCount)
    private val trackVolumeLevels = FloatArray(tracksCount) { 1f }
    /**
     * Scratch lists of track positions for each loop type, filled by fillLoops to share out volume
     * and emptied at the end of every setSegments call.
     */
    private val tracksByType = buildMap<LoopModel.Type, MutableList<Int>> {
        put(LoopModel.Type.Beat, mutableListOf())
        put(LoopModel.Type.Bass, mutableListOf())
        put(LoopModel.Type.Synth, mutableListOf())
        put(LoopModel.Type.VocGuitar, mutableListOf())
        put(LoopModel.Type.Fx, mutableListOf())
    }

    override fun prepare() {
        packPlayer.stopPreviewLoop()
    }

    override fun release() {
        packPlayer.stopPreviewLoop()
        packPlayer.stopLoops()
        packPlayer.stopPreview()
    }

    override fun indexOfLoop(loop: LoopModel): Int {
        // A loop numbered 3, of a type whose baseId is 100, maps to id 103.
        return toPackType(loop.type).baseId + loop.number
    }

    override fun setSegments(loops: Array<out LoopModel?>, segments: IntArray) {
        fillLoops(loopIds, loops)
        copySegments(loopSegments, segments)
        packPlayer.updateLoops(loopIds, loopSegments, trackVolumes, trackModes, trackVolumeLevels)
        // Clearing here keeps positions from one call from adding to the volume split of the next.
        tracksByType.values.forEach { it.clear() }
    }

    override fun updateLoopModel(model: LoopModel) {
        packPlayer.setPreviewBlock(indexOfLoop(model), toModeCode(model.fadeType), model.volumeLevel / 100f)
    }

    override fun loadPack(packName: String): Completable {
        return packProcessor(AudioPack(packName))
    }

    override fun getCurrentSegment(): Int {
        return loopCount
    }

    override fun setLoopCount(count: Int) {
        loopCount = count
    }

    override fun loadComposition(composition: Composition): Completable {
        // Builds the grid on the computation scheduler, merges the tracks, finalizes with the
        // title only after the first start signal, then inserts a record for the returned path.
        return Single.fromCallable { buildTrackMap(composition.tracks) }
            .subscribeOn(Schedulers.computation())
            .flatMapObservable { tracks ->
                compositionSaver.mergeTracks(tracks, composition.loopMaxLength)
                    .andThen(compositionSaveDispatcher.startSignal)
                    .take(1)
                    .switchMapSingle { compositionSaver.finalizeSaving(composition.title) }
            }
            .flatMapCompletable { savedCompositionPath ->
                Single.fromCallable { createRecord(composition, savedCompositionPath) }
                    .flatMapCompletable { record -> recordRepository.insertRecord(record) }
            }
    }

    override fun stopPlayback() {
        packPlayer.stopMetronome()
        packPlayer.stopLoops()
    }

    override fun initSegments(initialSegments: IntArray) {
        packPlayer.startMetronome()
        packPlayer.stopPreviewLoop()
    }

    override fun reset() {
        stopPlayback()
        packPlayer.startMetronome()
    }

    private fun createRecord(composition: Composition, mediaPath: String): RecordModel {
        // An id of -1 and the current time in milliseconds go into the new record.
        return RecordModel(
            -1,
            composition.title,
            composition.packName,
            composition.coverUrl,
            composition.duration,
            mediaPath,
            System.currentTimeMillis()
        )
    }

    private fun fillLoops(loops: IntArray, tracks: Array<out LoopModel?>) {
        tracks.forEachIndexed { number, track ->
            trackVolumes[number] = 0.7f
            // An empty slot gets loop id 0 and keeps its previous mode and level.
            loops[number] = track?.let {
                trackModes[number] = toModeCode(it.fadeType)
                trackVolumeLevels[number] = it.volumeLevel / 100f
                tracksByType[it.type]?.add(number)
                indexOfLoop(it)
            } ?: 0
        }
        // Tracks playing the same loop type share the volume evenly
        tracksByType.forEach { (_, list) ->
            val trackVolume = list.size
            // Two Bass tracks get 0.5 each and three get 1/3, while a lone track of its type keeps
            // 0.7.
            if (trackVolume > 1) {
                val volumeValue = 1f / trackVolume
                list.forEach { trackVolumes[it] = volumeValue }
            }
        }
    }

    private fun copySegments(segmentToPlay: IntArray, segments: IntArray) {
        segments.forEachIndexed { number, segment -> segmentToPlay[number] = segment }
    }

    private fun buildTrackMap(tracks: List<List<Composition.Track>>): Map<Int, Array<ArgumentSource>> {
        val m = mutableMapOf<Int, Array<ArgumentSource>>()
        // Takes the first and last entries of each list as its smallest and largest start columns,
        // and an empty outer list makes minOf throw.
        var firstColumn = tracks.minOf { it.firstOrNull()?.startColumn ?: Int.MAX_VALUE }
        var lastColumn = tracks.maxOf { it.lastOrNull()?.startColumn ?: -1 }
        tracks.forEachIndexed { index, tl ->
            if (tl.isNotEmpty()) {
                // Starts at columns 2 and 6 give length 8, and the loop at column 6 fills slots 4
                // to 7; unfilled slots keep loop id 0 at volume 1.
                val trackLength = lastColumn - firstColumn + 4
                val trackSources = Array(trackLength) { ArgumentSource(0, 0, 1f) }
                // Each loop fills four columns from its start column
                tl.forEach { t ->
                    val loopId = indexOfLoop(t.loop)
                    val volume = normalizeVolume(t.loop.volumeLevel)
                    for (tc in 0..3) {
                        trackSources[t.startColumn + tc - firstColumn] = ArgumentSource(loopId, toModeCode(t.loop.fadeType), volume)
                    }
                }
                // Keys keep the original track index, so empty tracks leave gaps in the map.
                m[index] = trackSources
            }
        }
        return m
    }

    private fun normalizeVolume(volume: Float): Float {
        // A level of 50 becomes 0.5, and zero or below becomes 0.001 instead of 0.
        return if (volume <= 0f) 0.001f else volume / 100f
    }

    private fun toModeCode(fadeType: LoopModel.FadeType) = when (fadeType) {
        LoopModel.FadeType.IN -> 1
        LoopModel.FadeType.OUT -> 2
        LoopModel.FadeType.CONSTANT -> 0
    }

    private fun toPackType(type: LoopModel.Type) = when (type) {
        is LoopModel.Type.Beat -> LoopType.BEAT
        is LoopModel.Type.Bass -> LoopType.BASS
        is LoopModel.Type.Synth -> LoopType.SYNTH
        is LoopModel.Type.Fx -> LoopType.FX
        is LoopModel.Type.VocGuitar -> LoopType.VOK
        else -> throw IllegalArgumentException("Unknown loop type $type")
    }
}
