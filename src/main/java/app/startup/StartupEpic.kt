/*
 * Turns each splash intent into a stream of PrivacyState values, so it works as the effect half of
 * a state/intent loop. On Ready it runs the startup work in order: the merged on-start tasks, then
 * remote-config-driven data preparation, then marking the launch flag, and finally one
 * privacy-params state. Idle decides between dismissing the splash and showing an onboarding
 * prompt. Finished emits Declined whenever the consent flow reports enabled, and WishIntent
 * produces nothing. All emitting streams deliver on the Android main thread.
 */
package app.startup

import app.category.PackCategoryRepository
import app.premium.PremiumSettings
import app.packs3.PackResetTask
import app.promo2.FeatureCache
import app.splash.PrivacyState
import app.splash.SplashIntent
import app.splash.SplashState
import academy.levels.AcademyLevelLoader
import persistence.AdsReleasable
import persistence.UnlockedIdsLoader
import privacy.mapping.toPrivacyParams
import purchase2.PurchaseUseCase
import repository.PackRepository as RecordRepository
import app.loop.PackRepository
import signals.CompletionSignal
import splash.CategoriesProvider
import splash.EnabledStateProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import analytics.AmplitudeAnalyst
import io.reactivex.rxkotlin.Singles
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * The incoming SplashState is ignored by invoke; only the intent type selects the effect.
 */
internal class StartupEpic(
    private val categoryRepository: PackCategoryRepository,
    private val compositionProgressRepository: PackRepository,
    private val recordRepository: RecordRepository,
    private val purchaseRepository: PurchaseUseCase,
    private val appSettingsRepository: PremiumSettings,
    private val academyLevelsLoader: AcademyLevelLoader,
    private val remoteConfig: FeatureCache,
    private val consentFlowChangeRelay: EnabledStateProvider,
    private val availablePurchasesProvider: CategoriesProvider,
    private val brokenPacksCleaner: PackResetTask,
    private val amplitudeAnalyst: AmplitudeAnalyst,
    private val dbInitializeDispatcher: CompletionSignal,
    private val adsDisabler: AdsReleasable,
    private val unlockedItemsLoader: UnlockedIdsLoader
) : (SplashState, SplashIntent) -> Observable<out PrivacyState> {

    private fun clearBrokenPacks(): Completable {
        return appSettingsRepository.observeFirstLaunchOnUpdate()
            .flatMapCompletable {
                // The cleaner runs only when observeFirstLaunchOnUpdate yields false; a true value
                // completes without cleaning.
                if (!it) brokenPacksCleaner.invoke()
                else Completable.complete()
            }
    }


    /**
     * The default-packs step must complete before the three merged tasks start; those tasks then
     * run concurrently, and an error in any one fails the whole step.
     */
    private fun prepareProgressInfo() = prepareRemoteConfig()
        .andThen(
            Completable.merge(
                listOf(
                    mergeRecordSources(),
                    setupAmplitudeLogging(),
                    loadAcademyLevels()
                )
            )
        )

    /**
     * Each call builds fresh Completables, which startUpEffects subscribes to together through
     * Completable.merge.
     */
    private fun createOnStartActions() = listOf(
        initializeDatabase(),
        preFetchFeatures(),
        initializePurchases(),
        clearBrokenPacks()
    )

    private fun emptyObservable() = Observable.empty<PrivacyState>()

    /**
     * Each emitted category set is passed to initialize. The wait is deferred so waitForPurchase
     * is built only after initialization completes, and onErrorComplete swallows failures such as
     * the billing timeout, so purchases never block startup.
     */
    private fun initializePurchases() =
        availablePurchasesProvider.categories
            .flatMapCompletable { purchaseRepository.initialize(it) }
            .andThen(Observable.defer { waitForPurchase().toObservable() })
            .ignoreElements()
            .onErrorComplete()

    override fun invoke(state: SplashState, action: SplashIntent) = when (action) {
        is SplashIntent.Ready -> startUpEffects()
        is SplashIntent.Finished -> handleConsentChange()
        is SplashIntent.Idle -> resolveStartScreen()
        is SplashIntent.WishIntent -> emptyObservable()
    }

    /**
     * The launch-on-update flag is inverted before being passed, so true from the repository
     * yields loadAcademyLevels(false).
     */
    private fun loadAcademyLevels(): Completable {
        return appSettingsRepository.observeFirstLaunchOnUpdate()
            .flatMapCompletable { isLaunchOnUpdate ->
                academyLevelsLoader.loadAcademyLevels(
                    !isLaunchOnUpdate
                )
            }
    }

    private fun updateAppSettings(): Completable {
        return Completable
            .defer {
                appSettingsRepository.markFirstLaunchOnEveryUpdate()
            }
    }

    /**
     * Completes only after all three sources complete: the first non-empty category list, the
     * record fetch and the unlocked-packs update. If categories never become non-empty, this step
     * never completes.
     */
    private fun mergeRecordSources() = Completable
        .merge(
            listOf(
                categoryRepository.observeCategoriesWithCache()
                    .filter { it.isNotEmpty() }
                    .take(1)
                    .ignoreElements(),

                recordRepository.get()
                    .ignoreElement(),

                Completable.fromAction {
                    // Loading and updating run synchronously on whichever thread subscribes.
                    categoryRepository.updateUnlockedPacks(packs = unlockedItemsLoader.load())
                }
            )
        )

    private fun preFetchFeatures() = remoteConfig.preFetchFeatures()

    /**
     * Emits a single PrivacyParamsState mapped from the privacy feature, and the feature is only
     * requested at subscription.
     */
    private fun observeRemoteConfig(): Observable<PrivacyState> = Observable.defer {
        remoteConfig.privacySettingsFeature()
            .map { PrivacyState.PrivacyParamsState(it.toPrivacyParams()) }
            .toObservable()
    }

    private fun prepareRemoteConfig() = Completable.defer {
        remoteConfig.defaultPacksProgressFeature()
            .flatMapCompletable { feature ->
                if (feature.enabled) {
                    compositionProgressRepository.initDefaultPacks2()
                } else {
                    Completable.complete()
                }
            }
    }

    // Onboarding is skipped when it is disabled, already passed or the user has premium.
    private fun resolveStartScreen(): Observable<PrivacyState> {
        // All three values are needed; for example, onboarding enabled, not passed and no premium
        // gives false, which leads to the prompt branch.
        return Singles.zip(
            appSettingsRepository.observeLaunchAfterOnboarding(),
            appSettingsRepository.hasPremium
                .doOnSuccess { if (it) adsDisabler.release() },
            remoteConfig.onboardingFeature()
                .map { it.isEnabled }
        ) { wasObPassed, hasPremium, isOnboardingEnabled ->
            !isOnboardingEnabled || wasObPassed || hasPremium
        }.flatMap { proceedWithoutOnboarding ->
            if (proceedWithoutOnboarding) {
                Single.just<PrivacyState>(PrivacyState.Dismissed)
            } else {
                // The animation flag and the onboarding type are fetched together to build the
                // prompt.
                Singles.zip(
                    remoteConfig.animatedOnboardingFeature(),
                    remoteConfig.onboardingTypeFeature()
                )
                    .map { (animateOnboarding, onboardingType) ->
                        PrivacyState.OnboardingPrompt(
                            type = onboardingType.type,
                            isAnimated = animateOnboarding.enabled
                        )
                    }
            }
        }
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun startUpEffects(): Observable<PrivacyState> {
        // The steps run strictly in order. An error in a later step ends the stream, but the
        // database and purchase steps swallow their own errors.
        return Completable.merge(createOnStartActions())
            .andThen(prepareProgressInfo())
            .andThen(updateAppSettings())
            .andThen(observeRemoteConfig())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun setupAmplitudeLogging() = Completable.defer {
        remoteConfig.amplitudeLoggingFeature()
            .flatMapCompletable {
                Completable.fromAction {
                    if (it.isLoggingEnabled) {
                        amplitudeAnalyst.enable()
                    } else {
                        amplitudeAnalyst.disable()
                        // Opt-out is cleared only on the disabled branch.
                        amplitudeAnalyst.setOptOut(false)
                    }
                }
            }
    }

    private fun initializeDatabase(): Completable {
        // Waits for the first database-ready event; an empty stream makes firstOrError fail, and
        // that failure is swallowed so startup continues.
        return dbInitializeDispatcher.events()
            .firstOrError()
            .ignoreElement()
            .onErrorComplete()
    }

    /**
     * Each true emission maps to Declined; false values are dropped, and the stream stays open as
     * long as the relay does.
     */
    private fun handleConsentChange(): Observable<PrivacyState> =
        consentFlowChangeRelay.observeEnabled()
            .filter { it }
            .map<PrivacyState> { PrivacyState.Declined }
            .observeOn(AndroidSchedulers.mainThread())

    // Before onboarding is passed, waits for billing (with a timeout) until premium is known or purchases are ready.
    private fun waitForPurchase(): Single<Unit> {
        return appSettingsRepository.observeLaunchAfterOnboarding().flatMap { wasObPassed ->
            if (wasObPassed) {
                Single.just(Unit)
            } else {
                // The 8000 ms timeout covers only the first initialized signal; if it passes, the
                // resulting error ends this Single. With premium the result is immediate; without
                // it, filter empties the chain and the first ready signal is awaited with no
                // timeout.
                purchaseRepository.observeInitialized()
                    .timeout(BILLING_WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .firstOrError()
                    .flatMap {
                        appSettingsRepository.hasPremium
                    }
                    .filter { it }
                    .switchIfEmpty(purchaseRepository.observeReady().firstOrError())
                    .map { Unit }
            }
        }
    }

    companion object {
        /**
         * Given in milliseconds to match the TimeUnit passed to timeout.
         */
        private const val BILLING_WAIT_TIMEOUT_MS = 8000L
    }
}
