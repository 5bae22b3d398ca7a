package app.audio.pd

import android.util.Log
import app.consent.ConsentListener
import app.loops.model.AudioPack
import app.packs3.PackFileStorage
import app.packs3.SettingsStorage
import app.pdcore.PdMessagesInbox
import java.io.File
import org.puredata.core.PdBase

public class PackLoader(
    private val workingSpace: File,
    private val fileStorage: PackFileStorage,
    private val settingsStorage: SettingsStorage,
    private val pdMessagesInbox: PdMessagesInbox,
    private val crashlytics: ConsentListener
) : (AudioPack) -> sv.a_2 {

    override fun invoke(pack: AudioPack): sv.a_2 {
        return sv.a_2.q { writePackFile(pack) }
            .e(sv.a_2.j { loadIntoPd(pack) })
    }

    private fun writePackFile(pack: AudioPack) {
        // Only .wav files are copied. Pd later receives just the pack name, not a path.
        fileStorage.copyFilesWithExtension(pack, workingSpace, ".wav")
    }

    private fun loadIntoPd(pack: AudioPack): sv.a_2 {
        // Only the sendSymbol result reaches the check below; the sendBang result is dropped.
        return sv.r_2.s {
            // Loops are stopped before the new pack name is sent.
            PdBase.sendBang("stopplayloops")
            PdBase.sendSymbol("loadpackname", pack.name)
        }.n { code ->
            if (code != 0) { // 0 means no error
                // A nonzero code is logged and passed to crashlytics before it is returned as the
                // error.
                val error = IllegalStateException("Pd pack is not loaded")
                reportError(error)
                sv.a_2.p(error)
            } else sv.a_2.h()
        }.e(updateLoopLength())
            .e(listenForLoadingDone())
    }

    private fun updateLoopLength(): sv.a_2 {
        // The loop length that Pd reports under "length" is stored in settingsStorage.
        return sv.r_2.e<Float> { emitter ->
            pdMessagesInbox.listenFloat(message = "length") { timeMs ->
                emitter.onSuccess(timeMs)
            }
        }
            .n { settingsStorage.updateLoopLength(it) }
    }

    private fun listenForLoadingDone(): sv.a_2 {
        // Completes when Pd sends the "loadingdone" bang.
        return sv.a_2.i { emitter ->
            pdMessagesInbox.listenBang(message = "loadingdone") { emitter.onComplete() }
        }
    }

    private fun reportError(error: Throwable) {
        // A null error message is logged as an empty string.
        Log.e(TAG, error.message.orEmpty(), error)
        crashlytics.onError(error)
    }

    private companion object {
        private const val TAG = "PdLibrary"
    }
}
