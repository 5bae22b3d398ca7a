/*
 * Stores app flags, counters and the installed version code in one private SharedPreferences file,
 * and exposes each one as an RxJava Single or Completable. Reads go through small Callable classes
 * that run only when a Single is subscribed, mostly on the io scheduler. Writes return the
 * Completables produced by the imported preference helpers. The premium field caches the OR of the
 * subscription and sellator flags: init computes it once, and setSubscription or setSellator push
 * into cachedPremiumStatus after their write completes so that it is recomputed. The version-based
 * checks compare the code from PackageManager against the one saved by
 * markOnboardingPassedAndSaveVersion.
 */
package app.premium

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import app.util.putBooleanAsync as editBoolean
import app.util.putIntAsync
import app.util.putLongAsync
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.Callable

class PremiumSettings(private val context: Context) {

    /**
     * One private preferences file shared by every read and write in this class, including the
     * premium recomputation.
     */
    private val prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    @Volatile
    var premium = false
        private set

    // Emits after a subscription flag is written so that the premium state is recomputed.
    val cachedPremiumStatus: BehaviorRelay<Unit> = BehaviorRelay.create()

    private var disposable: Disposable = Disposables.empty()

    init {
        disposable.dispose()
        // startWith(Unit) triggers one hasPremium read at construction, so premium reflects the
        // stored flags without waiting for a setter; each later relay emission starts another read
        // of both flags.
        disposable = cachedPremiumStatus.startWith(Unit)
            .flatMapSingle { hasPremium }
            .subscribeBy(onNext = {
                premium = it
            })
    }

    /**
     * Evaluated on subscription, on the subscriber's thread, because no scheduler is set. API 28
     * and newer report longVersionCode; older releases report the int versionCode widened to Long.
     * A PackageManager exception becomes an error of the Single.
     */
    fun currentVersionCode(): Single<Long> {
        return Single.fromCallable {
            context.packageManager.getPackageInfo(context.packageName, 0).let { packageInfo ->
                @Suppress("DEPRECATION")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
            }
        }
    }

    /**
     * Persists the current version code that observeFirstLaunchOnUpdate and
     * observeLaunchAfterOnboarding later compare against.
     */
    private fun saveVersionCode(): Completable {
        return currentVersionCode().flatMapCompletable { prefs.putLongAsync(VERSION_CODE_KEY, it) }
    }

    fun markOnboardingPassed(): Completable {
        return prefs.editBoolean(ONBOARDING_PASSED_KEY, true)
    }

    fun markOnboardingPassedAndSaveVersion(): Completable {
        // andThen subscribes to saveVersionCode only after the onboarding flag write completes, so
        // a failed flag write leaves the stored version unchanged.
        return markOnboardingPassed().andThen(saveVersionCode())
    }

    fun markDefaultProgressLoaded(): Completable {
        return prefs.editBoolean(DEFAULT_PROGRESS_LOADED_KEY, true)
    }

    fun markFirstLaunchOnEveryUpdate(): Completable {
        return prefs.editBoolean(FIRST_LAUNCH_ON_EVERY_UPDATE_KEY, true)
    }

    fun markAcademyHandShown(): Completable {
        return prefs.editBoolean(ACADEMY_HAND_SHOWN_KEY, true)
    }

    fun markAcademyTipShown(): Completable {
        return prefs.editBoolean(ACADEMY_TIP_SHOWN_KEY, true)
    }

    fun markTipShown(): Completable {
        return prefs.editBoolean(TIP_SHOWN_KEY, true)
    }

    fun setUserSurveyShown(shown: Boolean): Completable {
        return prefs.editBoolean(HAS_SHOWN_USER_SURVEY_KEY, shown)
    }

    fun setSubscription(hasSubscription: Boolean): Completable {
        // As in setSellator, the relay emits only after the write Completable completes, so the
        // recomputation reads the flag after it was written; an error skips the recompute.
        return prefs.editBoolean(HAS_SUBSCRIPTION_KEY, hasSubscription)
            .doOnComplete {
                cachedPremiumStatus.accept(Unit)
            }
    }

    fun setSellator(hasSellator: Boolean): Completable {
        return prefs.editBoolean(HAS_SELLATOR_KEY, hasSellator)
            .doOnComplete {
                cachedPremiumStatus.accept(Unit)
            }
    }

    /**
     * The current count is read when this method is called, not on subscription: a stored 3 writes
     * 4, and a missing key counts as 0 and writes 1.
     */
    fun incrementSaveMusicCounter(): Completable =
        prefs.putIntAsync(SAVE_MUSIC_COUNTER_KEY, prefs.getInt(SAVE_MUSIC_COUNTER_KEY, 0) + 1)

    fun incrementShareMusicCounter(): Completable =
        prefs.putIntAsync(SHARE_MUSIC_COUNTER_KEY, prefs.getInt(SHARE_MUSIC_COUNTER_KEY, 0) + 1)

    fun observeOnboardingPassed() = Single.fromCallable(OnboardingPassedCallable(prefs))
        .subscribeOn(Schedulers.io())

    /**
     * Emits true when the running version code is not newer than the stored one. Current 42 with
     * stored 42 gives true, and current 43 with stored 42 gives false. A never-saved code reads as
     * 0, so any positive current code gives false.
     */
    fun observeFirstLaunchOnUpdate() =
        Single.fromCallable(FirstLaunchOnEveryUpdateCallable(prefs))
            .subscribeOn(Schedulers.io())
            .flatMap { firstLaunchOnEveryUpdate ->
                Singles.zip(
                    currentVersionCode(),
                    observeStoredVersionCode()
                ) { currentVersionCode, storedVersionCode ->
                    currentVersionCode <= storedVersionCode
                }
            }

    /**
     * Emits false without touching version codes when onboarding has not been passed; otherwise it
     * applies the same comparison as observeFirstLaunchOnUpdate, so after the code rises from 42
     * to 43 it emits false until the version is saved again.
     */
    fun observeLaunchAfterOnboarding(): Single<Boolean> {
        return observeOnboardingPassed()
            .flatMap { onboardingPassed ->
                if (!onboardingPassed) {
                    Single.just(onboardingPassed)
                } else {
                    Singles.zip(
                        currentVersionCode(),
                        observeStoredVersionCode()
                    ) { currentVersionCode, storedVersionCode ->
                        currentVersionCode <= storedVersionCode
                    }
                }
            }
    }

    fun observeTipShown() = Single.fromCallable(TipShownCallable(prefs))
        .subscribeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())

    fun observeUserSurveyShown() = Single.fromCallable(UserSurveyShownCallable(prefs))
        .subscribeOn(Schedulers.io())

    fun observeSaveMusicCounter() = Single.fromCallable(SaveMusicCounterCallable(prefs))
        .subscribeOn(Schedulers.io())

    fun observeShareMusicCounter() = Single.fromCallable(ShareMusicCounterCallable(prefs))
        .subscribeOn(Schedulers.io())

    fun observeSubscription() = Single.fromCallable(SubscriptionCallable(prefs))
        .subscribeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())

    fun observeSellator() = Single.fromCallable(SellatorCallable(prefs))
        .subscribeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())

    /**
     * A new Single is built on each access. zip subscribes both flag reads and emits true if
     * either stored flag is true, with missing keys counting as false. init relies on this getter
     * for every recomputation.
     */
    val hasPremium: Single<Boolean>
        get() = Singles.zip(
            observeSubscription(),
            observeSellator()
        ) { hasSubscription, hasSellator ->
            hasSubscription || hasSellator
        }

    /**
     * Only the version comparisons use it; a missing key reads as 0.
     */
    private fun observeStoredVersionCode() = Single.fromCallable(VersionCodeCallable(prefs))
        .subscribeOn(Schedulers.io())

    fun observeDefaultProgressLoaded() = Single.fromCallable(DefaultProgressLoadedCallable(prefs))
        .subscribeOn(Schedulers.io())

    fun observeAcademyHandShown() = Single.fromCallable(AcademyHandShownCallable(prefs))
        .subscribeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())

    fun observeAcademyTipShown() = Single.fromCallable(AcademyTipShownCallable(prefs))
        .subscribeOn(Schedulers.io())
        .subscribeOn(Schedulers.io())

    /**
     * Each Callable below reads one key on demand with a false or 0 default, so a Single built
     * from it reads preferences at subscription time rather than when the Single is created.
     */
    private class FirstLaunchOnEveryUpdateCallable(private val prefs: SharedPreferences) : Callable<Boolean> {
        override fun call(): Boolean {
            return prefs.getBoolean(FIRST_LAUNCH_ON_EVERY_UPDATE_KEY, false)
        }
    }

    private class VersionCodeCallable(private val prefs: SharedPreferences) : Callable<Long> {
        override fun call(): Long {
            return prefs.getLong(VERSION_CODE_KEY, 0)
        }
    }

    private class SaveMusicCounterCallable(private val prefs: SharedPreferences) : Callable<Int> {
        override fun call(): Int {
            return prefs.getInt(SAVE_MUSIC_COUNTER_KEY, 0)
        }
    }

    private class ShareMusicCounterCallable(private val prefs: SharedPreferences) : Callable<Int> {
        override fun call(): Int {
            return prefs.getInt(SHARE_MUSIC_COUNTER_KEY, 0)
        }
    }

    private class DefaultProgressLoadedCallable(private val prefs: SharedPreferences) : Callable<Boolean> {
        override fun call(): Boolean {
            return prefs.getBoolean(DEFAULT_PROGRESS_LOADED_KEY, false)
        }
    }

    private class TipShownCallable(private val prefs: SharedPreferences) : Callable<Boolean> {
        override fun call(): Boolean {
            return prefs.getBoolean(TIP_SHOWN_KEY, false)
        }
    }

    private class AcademyHandShownCallable(private val prefs: SharedPreferences) : Callable<Boolean> {
        override fun call(): Boolean {
            return prefs.getBoolean(ACADEMY_HAND_SHOWN_KEY, false)
        }
    }

    private class AcademyTipShownCallable(private val prefs: SharedPreferences) : Callable<Boolean> {
        override fun call(): Boolean {
            return prefs.getBoolean(ACADEMY_TIP_SHOWN_KEY, false)
        }
    }

    private class UserSurveyShownCallable(private val prefs: SharedPreferences) : Callable<Boolean> {
        override fun call(): Boolean {
            return prefs.getBoolean(HAS_SHOWN_USER_SURVEY_KEY, false)
        }
    }

    private class SellatorCallable(private val prefs: SharedPreferences) : Callable<Boolean> {
        override fun call(): Boolean {
            return prefs.getBoolean(HAS_SELLATOR_KEY, false)
        }
    }

    private class SubscriptionCallable(private val prefs: SharedPreferences) : Callable<Boolean> {
        override fun call(): Boolean {
            return prefs.getBoolean(HAS_SUBSCRIPTION_KEY, false)
        }
    }

    private class OnboardingPassedCallable(private val prefs: SharedPreferences) : Callable<Boolean> {
        override fun call(): Boolean {
            return prefs.getBoolean(ONBOARDING_PASSED_KEY, false)
        }
    }

    /**
     * Preference key names; renaming one makes values already stored under the old name unreadable
     * through this class.
     */
    companion object {
        private const val ONBOARDING_PASSED_KEY = "onboarding_passed"
        private const val FIRST_LAUNCH_ON_EVERY_UPDATE_KEY = "first_launch_on_every_update"
        private const val VERSION_CODE_KEY = "version_code"
        private const val SAVE_MUSIC_COUNTER_KEY = "save_music_counter"
        private const val SHARE_MUSIC_COUNTER_KEY = "share_music_counter"
        private const val DEFAULT_PROGRESS_LOADED_KEY = "default_progress_loaded"
        private const val TIP_SHOWN_KEY = "tip_shown"
        private const val ACADEMY_HAND_SHOWN_KEY = "academy_hand_shown"
        private const val ACADEMY_TIP_SHOWN_KEY = "academy_tip_shown"
        private const val HAS_SHOWN_USER_SURVEY_KEY = "has_shown_user_survey"
        private const val HAS_SELLATOR_KEY = "has_sellator"
        private const val HAS_SUBSCRIPTION_KEY = "has_subscription"
    }
}
