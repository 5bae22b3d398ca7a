package app.audio.pd

import android.content.Context
import app.loops.model.AudioPack
import app.pdcore.PdAudioController
import app.pdcore.PdMessagesInbox
import org.puredata.core.PdBase
import tw.j

public class PdPlaybackEngine(
    private val context: Context,
    private val packLoader: PackLoader,
    playingScheduler: sv.q_2,
    private val beatConsumer: yv.e_2<Unit>,
    private val compositionMergeConsumer: yv.e_2<Unit>,
    private val saveFileConsumer: yv.e_2<Unit>,
    tracksCount: Int,
    defaultVolume: Float
) : PlaybackPort {

    private val previewPlayingSubject: dr.d_2<Boolean> = dr.b_2.J0()
    private val loadedPackSubject: dr.d_2<AudioPack> = dr.b_2.J0()
    /**
     * Holds the last volume sent for each track. It starts at defaultVolume, so a track still at
     * that volume is not sent until the volume changes.
     */
    private val trackVolumes = FloatArray(tracksCount) { defaultVolume }

    /**
     * Keys are 1-based: track index 0 uses "loopnumtrack1", "trackvol1" and so on.
     */
    private val loopNumKeys = Array(tracksCount) { "loopnumtrack${it + 1}" }
    private val loopStartKeys = Array(tracksCount) { "loopstarttrack${it + 1}" }
    private val trackVolumeKeys = Array(tracksCount) { "trackvol${it + 1}" }
    private val fadeTypeKeys = Array(tracksCount) { "fadetype_tr${it + 1}" }
    private val blockVolumeKeys = Array(tracksCount) { "blockvol_tr${it + 1}" }

    private val playingState: sv.l_2<Boolean> = previewPlayingSubject

    private var subscription: wv.b_2 = wv.c_2.b().also { it.dispose() }

    init {
        // Engine setup and the Pd message listeners run once here. Every pack passed to loadPack
        // goes through packLoader.
        subscription = sv.a_2.q {
            startAudioEngine()
            subscribeMessages()
        }
            .f(loadedPackSubject.x0 { packLoader(it).C(Unit) })
            .s0(playingScheduler)
            .j(
                onError = { previewPlayingSubject.accept(false) },
                onNext = { previewPlayingSubject.accept(true) }
            )
    }

    override val playing: sv.l_2<Boolean>
        get() = playingState

    override fun stopPreviewLoop() {
        PdBase.sendBang("stoplooppreview")
    }

    override fun stopPreview() {
        // Only changes the playing state; no message goes to Pd.
        previewPlayingSubject.accept(false)
    }

    override fun startMetronome() {
        // The same "startmetro" key stops the metronome when sent 0.
        PdBase.sendFloat("startmetro", 1f)
    }

    override fun setPreviewBlock(trackId: Int, blockWithFade: Int, blockWithVolume: Float) {
        PdBase.sendFloat("fadetype_preview", blockWithFade.toFloat())
        PdBase.sendFloat("blockvol_preview", blockWithVolume)
        // The track id goes last, after its fade type and volume have been sent.
        PdBase.sendFloat("looppreview", trackId.toFloat())
    }

    override fun stopLoops() {
        PdBase.sendBang("stopplayloops")
    }

    override fun startAudio() {
        PdAudioController.startAudio(context)
    }

    override fun stopAudio() {
        PdAudioController.stopAudio()
    }

    override fun updateLoops(
        loopsIdsToPlay: IntArray,
        segmentsToPlay: IntArray,
        tracksVolumes: FloatArray,
        blocksWithFades: IntArray,
        blockWithVolumes: FloatArray
    ) {
        // Every array needs at least loopsIdsToPlay.size entries, and that size must not exceed
        // tracksCount, or indexing throws.
        for (i in loopsIdsToPlay.indices) {
            executeSendMessages(
                loopNumber = i,
                loopsIdsToPlay = loopsIdsToPlay,
                segmentsToPlay = segmentsToPlay,
                tracksVolumes = tracksVolumes,
                blocksWithFades = blocksWithFades,
                blockWithVolumes = blockWithVolumes
            )
        }
    }

    override fun stopMetronome() {
        PdBase.sendFloat("startmetro", 0f)
    }

    override fun loadPack(pack: AudioPack) {
        loadedPackSubject.accept(pack)
    }

    private fun startAudioEngine() {
        py.b_2.d(context)
        logAudioConfig()

        val sampleRate = py.b_2.h()
        val outputChannels = py.b_2.g()

        PdAudioController.initAudio(sampleRate, 0, outputChannels, 8, true)
    }

    private fun logAudioConfig() {
        val sampleRate = py.b_2.h()
        val outputChannels = py.b_2.g()
        val inputBufferSize = py.b_2.e(sampleRate)
        val outputBuffer = py.b_2.f(sampleRate)
        val support = "Support low latency: ${py.b_2.i()}"
        val config = "Sample rate: $sampleRate, " +
            "outChannels: $outputChannels, " +
            "inBS: $inputBufferSize, " +
            "outBS: $outputBuffer"
        val implementation = "Audio implementation " + PdBase.audioImplementation()
    }

    private fun executeSendMessages(
        loopNumber: Int,
        loopsIdsToPlay: IntArray,
        segmentsToPlay: IntArray,
        tracksVolumes: FloatArray,
        blocksWithFades: IntArray,
        blockWithVolumes: FloatArray
    ) {
        val trackVolume = tracksVolumes[loopNumber]
        // The volume goes to Pd only when it differs from the last value sent for that track.
        if (trackVolumes[loopNumber] != trackVolume) {
            trackVolumes[loopNumber] = trackVolume
            PdBase.sendFloat(trackVolumeKeys[loopNumber], trackVolume)
        }
        val loopId = loopsIdsToPlay[loopNumber]
        // A loop id of 0 sends nothing more for that track, so its loop, start, fade and block
        // volume keep their earlier values.
        if (loopId != 0) {
            // The start block is sent as a float, so segment 4 becomes 4.0.
            val startFromBlock = segmentsToPlay[loopNumber].toFloat()
            PdBase.sendFloat(loopNumKeys[loopNumber], loopId.toFloat())
            PdBase.sendFloat(loopStartKeys[loopNumber], startFromBlock)
            PdBase.sendFloat(fadeTypeKeys[loopNumber], blocksWithFades[loopNumber].toFloat())
            PdBase.sendFloat(blockVolumeKeys[loopNumber], blockWithVolumes[loopNumber])
        }
    }

    private fun subscribeMessages() {
        with(PdMessagesInbox) {
            listenBang("pdbeat", beatConsumer)
            listenBang("endofmerging", compositionMergeConsumer)
            listenBang("endofsaving", saveFileConsumer)
        }
    }
}
