/*
 * Drives a Pd patch by sending messages to named receivers. When built, it starts audio and
 * registers the beat, merge and save listeners on playingScheduler, then loads every pack given to
 * loadPack and reports the result as true or false on playing. A newer pack cancels a load that
 * has not finished. Because the relay is a BehaviorRelay, a pack passed in before that setup is
 * done is still loaded. trackVolumes caches the last volume sent to each track so that updateLoops
 * only sends changed volumes.
 */
package app.audio.pd

import android.content.Context
import app.loops.model.AudioPack
import org.puredata.android.io.PdAudio as PdAudioController
import app.pdcore.PdMessagesInbox
import org.puredata.core.PdBase
import org.puredata.android.io.AudioParameters
import io.reactivex.rxkotlin.subscribeBy

public class PdPlaybackEngine(
    private val context: Context,
    private val packLoader: PackLoader,
    playingScheduler: io.reactivex.Scheduler,
    private val beatConsumer: io.reactivex.functions.Consumer<Unit>,
    private val compositionMergeConsumer: io.reactivex.functions.Consumer<Unit>,
    private val saveFileConsumer: io.reactivex.functions.Consumer<Unit>,
    tracksCount: Int,
    defaultVolume: Float
) : PlaybackPort {

    private val previewPlayingSubject: com.jakewharton.rxrelay2.Relay<Boolean> = com.jakewharton.rxrelay2.BehaviorRelay.create()
    private val loadedPackSubject: com.jakewharton.rxrelay2.Relay<AudioPack> = com.jakewharton.rxrelay2.BehaviorRelay.create()
    /**
     * Starts at defaultVolume, so the first updateLoops call sends no trackvol message for a track
     * that stays at that value: with a default of 0.8, a volume of 0.8 sends nothing and 0.5 is
     * sent and cached.
     */
    private val trackVolumes = FloatArray(tracksCount) { defaultVolume }

    /**
     * Receiver names are 1-based: index 0 maps to "loopnumtrack1". They are built once, so no
     * strings are made on each update.
     */
    private val loopNumKeys = Array(tracksCount) { "loopnumtrack${it + 1}" }
    private val loopStartKeys = Array(tracksCount) { "loopstarttrack${it + 1}" }
    private val trackVolumeKeys = Array(tracksCount) { "trackvol${it + 1}" }
    private val fadeTypeKeys = Array(tracksCount) { "fadetype_tr${it + 1}" }
    private val blockVolumeKeys = Array(tracksCount) { "blockvol_tr${it + 1}" }

    private val playingState: io.reactivex.Observable<Boolean> = previewPlayingSubject

    private var subscription: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.empty().also { it.dispose() }

    init {
        subscription = io.reactivex.Completable.fromAction {
            startAudioEngine()
            subscribeMessages()
        }
            .andThen(loadedPackSubject.switchMapSingle { packLoader(it).toSingleDefault(true).onErrorReturnItem(false) })
            .subscribeOn(playingScheduler)
            .subscribeBy(
                onError = { previewPlayingSubject.accept(false) },
                onNext = { previewPlayingSubject.accept(it) }
            )
    }

    override val playing: io.reactivex.Observable<Boolean>
        get() = playingState

    override fun stopPreviewLoop() {
        PdBase.sendBang("stoplooppreview")
    }

    override fun stopPreview() {
        // Only pushes false to playing; nothing is sent to Pd.
        previewPlayingSubject.accept(false)
    }

    override fun startMetronome() {
        // The same receiver starts and stops the metronome: 1 here, 0 in stopMetronome.
        PdBase.sendFloat("startmetro", 1f)
    }

    override fun setPreviewBlock(trackId: Int, blockWithFade: Int, blockWithVolume: Float) {
        // The fade type and volume go out before the track id on looppreview.
        PdBase.sendFloat("fadetype_preview", blockWithFade.toFloat())
        PdBase.sendFloat("blockvol_preview", blockWithVolume)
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
        // Every other array must be at least as long as loopsIdsToPlay, and that length must not
        // exceed tracksCount, or indexing throws.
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
        AudioParameters.init(context)
        logAudioConfig()

        val sampleRate = AudioParameters.suggestSampleRate()
        val outputChannels = AudioParameters.suggestOutputChannels()

        // Opens no input channels, the suggested number of output channels, 8 ticks per buffer,
        // and restarts audio if it is already set up.
        PdAudioController.initAudio(sampleRate, 0, outputChannels, 8, true)
    }

    private fun logAudioConfig() {
        val sampleRate = AudioParameters.suggestSampleRate()
        val outputChannels = AudioParameters.suggestOutputChannels()
        val inputBufferSize = AudioParameters.suggestInputBufferSize(sampleRate)
        val outputBuffer = AudioParameters.suggestOutputBufferSize(sampleRate)
        val support = "Support low latency: ${AudioParameters.supportsLowLatency()}"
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
        // Compares with the cached value so an unchanged volume is not sent again.
        if (trackVolumes[loopNumber] != trackVolume) {
            trackVolumes[loopNumber] = trackVolume
            PdBase.sendFloat(trackVolumeKeys[loopNumber], trackVolume)
        }
        val loopId = loopsIdsToPlay[loopNumber]
        // A loop id of 0 sends no loop messages for that track. For example, ids [3, 0] with
        // segments [2, 5] send loopnumtrack1 = 3 and loopstarttrack1 = 2, while track 2 gets at
        // most a volume change.
        if (loopId != 0) {
            val startFromBlock = segmentsToPlay[loopNumber].toFloat()
            PdBase.sendFloat(loopNumKeys[loopNumber], loopId.toFloat())
            PdBase.sendFloat(loopStartKeys[loopNumber], startFromBlock)
            PdBase.sendFloat(fadeTypeKeys[loopNumber], blocksWithFades[loopNumber].toFloat())
            PdBase.sendFloat(blockVolumeKeys[loopNumber], blockWithVolumes[loopNumber])
        }
    }

    private fun subscribeMessages() {
        // Runs after initAudio in the start action, so each bang from the patch reaches its
        // consumer once the engine is up.
        with(PdMessagesInbox) {
            listenBang("pdbeat", beatConsumer)
            listenBang("endofmerging", compositionMergeConsumer)
            listenBang("endofsaving", saveFileConsumer)
        }
    }
}
