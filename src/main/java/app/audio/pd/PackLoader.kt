/*
 * Loads an audio pack in two steps: it copies the pack's .wav files into the working directory,
 * then tells the Pd patch the pack name and waits for the patch to answer. The returned
 * Completable finishes only when the patch has sent both its "length" float and its "loadingdone"
 * bang, the send returned 0, and the loop length was saved.
 */
package app.audio.pd

import android.util.Log
import app.consent.ConsentListener
import app.loops.model.AudioPack
import app.packs3.PackFileStorage
import app.packs3.SettingsStorage
import app.pdcore.PdMessagesInbox
import java.io.File
import io.reactivex.Completable
import io.reactivex.Single
import org.puredata.core.PdBase

public class PackLoader(
    private val workingSpace: File,
    private val fileStorage: PackFileStorage,
    private val settingsStorage: SettingsStorage,
    private val pdMessagesInbox: PdMessagesInbox,
    private val crashlytics: ConsentListener
) : (AudioPack) -> Completable {

    override fun invoke(pack: AudioPack): Completable {
        // defer builds the Pd step only after the copy has finished, and builds it again on each
        // subscription, so a failed copy never reaches Pd.
        return Completable.fromAction { writePackFile(pack) }
            .andThen(Completable.defer { loadIntoPd(pack) })
    }

    private fun writePackFile(pack: AudioPack) {
        fileStorage.copyFilesWithExtension(pack, workingSpace, ".wav")
    }

    private fun loadIntoPd(pack: AudioPack): Completable {
        // Both answers are listened for before the pack name is sent, so that a quick answer is
        // not missed. Only the sendSymbol result reaches the check below.
        return Completable.mergeArray(updateLoopLength(), listenForLoadingDone(), Single.fromCallable {
            PdBase.sendBang("stopplayloops")
            PdBase.sendSymbol("loadpackname", pack.name)
        }.flatMapCompletable { code ->
            if (code != 0) { // 0 means no error
                val error = IllegalStateException("Pd pack is not loaded")
                reportError(error)
                Completable.error(error)
            } else Completable.complete()
        })
    }

    private fun updateLoopLength(): Completable {
        // Completes after the first "length" float from the patch has been saved in the settings;
        // a failed save fails the whole load.
        return Single.create<Float> { emitter ->
            pdMessagesInbox.listenFloat(message = "length") { timeMs ->
                emitter.onSuccess(timeMs)
            }
        }
            .flatMapCompletable { settingsStorage.saveLoopLength(it) }
    }

    private fun listenForLoadingDone(): Completable {
        return Completable.create { emitter ->
            pdMessagesInbox.listenBang(message = "loadingdone") { emitter.onComplete() }
        }
    }

    /**
     * Logs the error under TAG and passes it to the crashlytics listener before the error is
     * emitted.
     */
    private fun reportError(error: Throwable) {
        Log.e(TAG, error.message.orEmpty(), error)
        crashlytics.onError(error)
    }

    private companion object {
        private const val TAG = "PdLibrary"
    }
}
