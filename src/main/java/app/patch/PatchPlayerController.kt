/*
 * Loads the patch off the main thread and publishes readiness through ready, which replays the
 * latest value to new subscribers. On success it first sends the sample rate and the main and
 * per-track volumes, then emits true; an error from prepare emits false.
 */
package app.patch

import android.content.Context
import org.puredata.android.io.AudioParameters
import org.puredata.core.PdBase
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class PatchPlayerController(
    private val context: Context,
    private val patchInitializer: PatchInitializer,
    private val playersCount: Int,
    private val defaultVolume: Float,
) {
    private val readySubject: com.jakewharton.rxrelay2.Relay<Boolean> = com.jakewharton.rxrelay2.BehaviorRelay.create()
    private var disposable: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.empty()
    val ready: io.reactivex.Observable<Boolean> = readySubject

    private fun sendVolumes() {
        // The rate the engine runs at and the packs are resampled to (AudioParameters reads the
        // device's output rate).
        AudioParameters.init(context)
        val sampleRate = AudioParameters.suggestSampleRate().toFloat()
        PdBase.sendFloat("samplerate", sampleRate)
        PdBase.sendFloat("mainvol", defaultVolume)
        // Channels count from 1: playersCount 3 sends trackvol1 to trackvol3, and 0 sends none.
        for (channel in 1..playersCount) {
            PdBase.sendFloat(
                "trackvol$channel",
                defaultVolume,
            )
        }
    }

    fun load() {
        // Disposing the previous subscription keeps an earlier, unfinished load from emitting its
        // result.
        disposable.dispose()
        disposable = Completable.fromAction { patchInitializer.prepare() }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { readySubject.accept(false) },
                onComplete = {
                    sendVolumes()
                    readySubject.accept(true)
                },
            )
    }
}
