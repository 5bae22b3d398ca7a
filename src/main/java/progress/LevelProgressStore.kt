/*
 * Keeps per-pack academy progress in the private "academy_level_completion" SharedPreferences
 * file: whether the pack is done, its current level and whether its first-level tip was shown.
 * Reads are wrapped in Singles that run on the io scheduler. Writes go through the async put
 * helpers. getCurrentLevel instead reads right away on the caller's thread.
 */
package progress

import android.content.Context
import android.content.SharedPreferences
import app.util.putBooleanAsync
import app.util.putIntAsync
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class LevelProgressStore(appContext: Context) {
    private val prefs: SharedPreferences =
        appContext.getSharedPreferences("academy_level_completion", Context.MODE_PRIVATE)
    /**
     * Keys embed the pack id; for pack 7 the three keys are "pack_7", "pack_level_7" and
     * "pack_tip_first_level7", so each value has its own key.
     */
    fun packKey(packId: Long) = "pack_$packId"
    fun packCompleted(packId: Long): Single<Boolean> = Single
        .fromCallable { prefs.getBoolean(packKey(packId), false) }
        .subscribeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())

    fun levelKey(packId: Long) = "pack_level_$packId"

    fun tipKey(packId: Long) = "pack_tip_first_level$packId"

    /**
     * A pack whose tip was never marked shown reports false.
     */
    fun tipShownSingle(packId: Long): Single<Boolean> =
        Single.fromCallable { prefs.getBoolean(tipKey(packId), false) }
            .subscribeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())


    fun setPackCompleted(packId: Long, isCompleted: Boolean) = prefs.putBooleanAsync(packKey(packId), isCompleted)
    fun markTipShownCompletable(packId: Long): Completable = prefs.putBooleanAsync(tipKey(packId), true)

    /**
     * A pack with no stored level reports 1, the same default that getCurrentLevel uses.
     */
    fun levelCompletedSingle(packId: Long): Single<Int> = Single
        .fromCallable { prefs.getInt(levelKey(packId), 1) }
        .subscribeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())

    fun getCurrentLevel(packId: Long): Int =
        prefs.getInt(levelKey(packId), 1)

    fun setCurrentLevel(packId: Long, currentLevel: Int) = prefs.putIntAsync(levelKey(packId), currentLevel)
}
