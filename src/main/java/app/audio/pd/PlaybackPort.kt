/*
 * Playback controls that callers use without touching Pd, implemented by PdPlaybackEngine.
 * loadPack returns at once, and its outcome shows up later on playing.
 */
package app.audio.pd

import app.loops.model.AudioPack

public interface PlaybackPort {
    public val playing: io.reactivex.Observable<Boolean>

    public fun stopPreviewLoop()

    public fun stopPreview()

    public fun startMetronome()

    public fun setPreviewBlock(trackId: Int, blockWithFade: Int, blockWithVolume: Float)

    public fun stopLoops()

    public fun startAudio()

    public fun stopAudio()

    /**
     * The arrays run in parallel and are indexed by track.
     */
    public fun updateLoops(
        loopsIdsToPlay: IntArray,
        segmentsToPlay: IntArray,
        tracksVolumes: FloatArray,
        blocksWithFades: IntArray,
        blockWithVolumes: FloatArray
    )

    public fun stopMetronome()

    public fun loadPack(pack: AudioPack)
}
