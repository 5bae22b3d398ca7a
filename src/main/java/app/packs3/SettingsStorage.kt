/*
 * Keeps the current pack's settings in the private preferences file 'current_pack_settings':
 * instrument counts per loop type, loop length and sample rate. Reads are Singles that run on the
 * io scheduler, writes return the Completables of the async helpers from app.util, and a relay
 * tells subscribers that the settings changed.
 */
package app.packs3

import android.content.Context
import app.loops.model.LoopType
import app.util.editAsync as editValue
import app.util.putFloatAsync
import app.util.putIntAsync
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SettingsStorage(context: Context) {

    private val prefs = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * A BehaviorRelay replays the latest signal to new subscribers; exposing it only as an
     * Observable keeps accept private to updateSettings.
     */
    private val updatedRelay: Relay<Unit> = BehaviorRelay.create()
    private val updates: Observable<Unit> = updatedRelay

    fun getUpdates() = updates

    /**
     * The signal is emitted only when the returned Completable is subscribed.
     */
    fun updateSettings() = Completable.fromAction { updatedRelay.accept(Unit) }

    /**
     * Types that were never saved read as 0.
     */
    fun observeInstrumentCounts() = Single
        .fromCallable {
            mapOf(
                LoopType.BEAT to prefs.getInt(KEY_BEAT_COUNT, 0),
                LoopType.BASS to prefs.getInt(KEY_BASS_COUNT, 0),
                LoopType.SYNTH to prefs.getInt(KEY_SYNTH_COUNT, 0),
                LoopType.FX to prefs.getInt(KEY_FX_COUNT, 0),
                LoopType.VOK to prefs.getInt(KEY_VOK_COUNT, 0)
            )
        }
        .subscribeOn(Schedulers.io())

    /**
     * getValue throws NoSuchElementException if any of the five types is missing from map, and it
     * throws when this method is called, before any Completable exists.
     */
    fun saveInstrumentCounts(map: Map<LoopType, Int>): Completable {
        val bassCount = map.getValue(LoopType.BASS)
        val beatCount = map.getValue(LoopType.BEAT)
        val synthCount = map.getValue(LoopType.SYNTH)
        val fxCount = map.getValue(LoopType.FX)
        val vokCount = map.getValue(LoopType.VOK)
        return prefs
            .editValue {
                putInt(KEY_BASS_COUNT, bassCount)
                putInt(KEY_BEAT_COUNT, beatCount)
                putInt(KEY_SYNTH_COUNT, synthCount)
                putInt(KEY_FX_COUNT, fxCount)
                putInt(KEY_VOK_COUNT, vokCount)
            }
    }

    fun saveLoopLength(loopLength: Float) = prefs.putFloatAsync(KEY_LOOP_LENGTH, loopLength)

    /**
     * Returns -1 when no loop length has been saved; observeSampleRate does the same for the rate.
     */
    fun observeLoopLength() = Single
        .fromCallable { prefs.getFloat(KEY_LOOP_LENGTH, -1f) }
        .subscribeOn(Schedulers.io())

    fun saveSampleRate(sampleRate: Int) =
        prefs.putIntAsync(KEY_SAMPLE_RATE, sampleRate)

    fun observeSampleRate() = Single
        .fromCallable { prefs.getInt(KEY_SAMPLE_RATE, -1) }
        .subscribeOn(Schedulers.io())

    companion object {
        private const val SETTINGS_FILE_NAME = "current_pack_settings"

        private const val KEY_BEAT_COUNT = "beat_count"
        private const val KEY_BASS_COUNT = "bass_count"
        private const val KEY_SYNTH_COUNT = "synth_count"
        private const val KEY_FX_COUNT = "fx_count"
        private const val KEY_VOK_COUNT = "vok_count"
        private const val KEY_SAMPLE_RATE = "sample_rate"

        private const val KEY_LOOP_LENGTH = "loop_length"
    }
}
