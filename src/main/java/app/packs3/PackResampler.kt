/*
 * Resamples a pack's top-level '.wav' files to the device's suggested output rate and then stores
 * that rate in SettingsStorage; as a function type, an instance is called like pack ->
 * Completable.
 */
package app.packs3

import android.content.Context
import app.loops.model.AudioPack
import com.dradario.layers.util.audio.resample.NativeResampler
import io.reactivex.Completable
import io.reactivex.Single
import org.puredata.android.io.AudioParameters

class PackResampler internal constructor(
    private val context: Context,
    private val fileStorage: PackFileStorage,
    private val settingsStorage: SettingsStorage,
    private val nativeResampler: NativeResampler
) : (AudioPack) -> Completable {

    override fun invoke(pack: AudioPack): Completable = Single
        .fromCallable { getDeviceSampleRate() }
        .flatMapCompletable { expectedFrequency ->
            Completable.defer {
                val packDirectory = fileStorage.getPackDirectory(pack)
                val wavSamples = fileStorage.listWavFiles(packDirectory)
                nativeResampler.resampleFiles(wavSamples, expectedFrequency)
                Completable.complete()
            }.andThen(settingsStorage.saveSampleRate(expectedFrequency))
        }

    private fun getDeviceSampleRate(): Int {
        AudioParameters.init(context)
        return AudioParameters.suggestSampleRate()
    }
}
