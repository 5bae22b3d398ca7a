/*
 * Turns each incoming action, together with the current packs state, into a stream of view states
 * for the pack categories screen. invoke dispatches on the action type, and RequestedState is
 * dispatched a second time on its wish. Each branch builds an Rx chain from the injected
 * repositories, remote config, ads and settings sources, and most chains deliver their results on
 * the Android main thread. The default-pack and user-survey paths are linked through one shared
 * flag: the default-pack flow sets it once it has run or been disabled, and the survey banner is
 * only offered after it is set.
 */
package pack.actor

import ads.AdsFacade
import ads.PackId
import app.category.AudioPlayer
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.consent.ConsentListener
import app.features.FeatureFlag
import app.model.CategoryModel
import app.model.PackModel
import app.pack.state.CategoryViewState
import app.pack.state.CategoryViewState.CategoriesLoadedState
import app.pack.state.CategoryViewState.CategorySelectedState
import app.pack.state.CategoryViewState.DismissedState
import app.pack.state.CategoryViewState.FailedState
import app.pack.state.CategoryViewState.InitialState
import app.pack.state.CategoryViewState.PackDetailState
import app.pack.state.CategoryViewState.PackLockedState
import app.pack.state.CategoryViewState.PackOpenedState
import app.pack.state.CategoryViewState.PackSelectedState
import app.pack.state.CategoryViewState.PromoBannerState
import app.pack.state.CategoryViewState.PurchaseConfirmState
import app.pack.state.CategoryViewState.ScreenShownState
import app.pack.state.CategoryViewState.UnlockedPacksState
import app.pack.state.PackActionState
import app.pack.state.PackActionState.CategoryIdState
import app.pack.state.PackActionState.ClosedState
import app.pack.state.PackActionState.DismissState
import app.pack.state.PackActionState.HiddenState
import app.pack.state.PackActionState.PackCategoryState
import app.pack.state.PackActionState.PackIdState
import app.pack.state.PackActionState.PackIdentityState
import app.pack.state.PackActionState.PackLoadedState
import app.pack.state.PackActionState.PackShownState
import app.pack.state.PackActionState.ResetState
import app.pack.state.PacksState
import app.pack.state.PacksViewState
import app.pack.state.PacksViewState.EmptyState
import app.pack.state.PacksViewState.IdleState
import app.pack.state.PacksViewState.LoadingState
import app.pack.state.PacksViewState.PreviewState
import app.pack.state.PacksViewState.RequestedState
import app.pack.state.PacksViewState.UnlockedState
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import app.session.SessionModule
import com.dradario.layers.util.promo.feature.DefaultPackOnLaunchFeature
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.Function2
import screen.ScreenTracker

/**
 * Used as a function from the current state and an action to an Observable of view states. It
 * holds no mutable state of its own; every branch reads the passed PacksState or the injected
 * collaborators.
 */
class PackActor constructor(
    private val repository: PackCategoryRepository,
    private val packRepository: PackRepository,
    private val packPlaybackRepository: AudioPlayer,
    private val appSettingsRepository: PremiumSettings,
    private val defaultPackStateHolder: FeatureFlag,
    private val remoteConfig: FeatureCache,
    private val adsFacade: AdsFacade,
    private val crashlytics: ConsentListener,
    private val sessionsProvider: SessionModule,
    private val currentScreenNameHolder: ScreenTracker
) : Function2<PacksState, PacksViewState, Observable<out CategoryViewState>> {

    /**
     * The when has no else branch, so the compiler requires every PacksViewState subtype to be
     * handled. Adding a new subtype will not compile until a branch is added here.
     */
    override fun invoke(state: PacksState, action: PacksViewState): Observable<out CategoryViewState> = when (action) {
        is IdleState -> observePacks()
        is LoadingState -> observePlaybackEvents()
        is EmptyState -> observePlaybackErrors()
        is PreviewState -> openRecentPack(state, action)
        is RequestedState -> handleWish(state, action.wish)
        is UnlockedState -> openPackFromAction(action)
    }

    /**
     * Second-level dispatch for RequestedState. It works like invoke and must also cover every
     * PackActionState subtype.
     */
    private fun handleWish(state: PacksState, wish: PackActionState): Observable<CategoryViewState> = when (wish) {
        is ResetState -> tryOpenDefaultPack(state)
        is PackLoadedState -> openPack(state, wish)
        is CategoryIdState -> openPackDetails(wish)
        is PackShownState -> norneFen(wish)
        is DismissState -> tryShowAds()
        is HiddenState -> tryShowUserSurvey()
        is ClosedState -> clearPlayback()
        is PackIdState -> requestPremiumPack(state, wish)
        is PackIdentityState -> showReward(wish)
        is PackCategoryState -> openPackFromWish(state, wish)
    }

    /**
     * distinctUntilChanged drops repeated equal category lists, so premium and academy data are
     * not fetched again for them. switchMapSingle cancels an unfinished zip when a newer list
     * arrives, so only the latest categories produce a CategoriesLoadedState.
     */
    private fun observePacks(): Observable<CategoryViewState> =
        repository.observeCategoriesWithCache()
            .distinctUntilChanged()
            .switchMapSingle<CategoryViewState> { categories ->
                Singles.zip(
                    appSettingsRepository.hasPremium,
                    packRepository.getAcademyPacks().map { it.map { pack -> pack.name } }
                ) { hasPremium, academyNames ->
                    CategoriesLoadedState(
                        categories = categories,
                        hasPremium = hasPremium,
                        packNamesWithAcademy = academyNames
                    )
                }
            }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Emits InitialState once for each completed playback event, so the screen can reset its
     * playing indicator.
     */
    private fun observePlaybackEvents(): Observable<CategoryViewState> =
        packPlaybackRepository
            .completedEvents
            .map<CategoryViewState> { InitialState }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Wraps each playback error in FailedState. It does not end the stream, provided errorEvents
     * keeps emitting.
     */
    private fun observePlaybackErrors(): Observable<CategoryViewState> =
        packPlaybackRepository
            .errorEvents
            .map<CategoryViewState> { FailedState(it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The 500 ms timer delays the lookup and runs on Rx's default computation scheduler. If
     * getPackByName completes empty, nothing is emitted and the default-pack flag stays unset. The
     * flag is only set in doOnNext, after a TutorialPackState has been produced.
     */
    private fun openDefaultPackFlow(
        categories: List<CategoryModel>,
        feature: DefaultPackOnLaunchFeature
    ): Observable<CategoryViewState> =
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .flatMapMaybe { packRepository.getPackByName(feature.defaultPackName) }
            .map { defaultPack ->
                val pack = categories.firstOrNull { it.id == repository.recentId }?.packs?.randomOrNull()
                // A random pack from the category matching recentId wins over the configured
                // default. For example, if recentId is 4 and category 4 has packs, one of them is
                // used with category 4. If no category has id 4, or it has no packs, the default
                // pack and its own categoryId are used.
                if (pack != null) pack to repository.recentId
                else defaultPack to defaultPack.categoryId
            }
            .flatMapSingle<CategoryViewState> { (pack, categoryId) ->
                Singles
                    .zip(
                        repository.getCategoryTitle(categoryId),
                        remoteConfig.isAnimatedTutorialEnabled()
                    )
                    .map { (categoryTitle, shouldUseAnimation) ->
                        CategoryViewState.TutorialPackState(
                            pack,
                            categoryTitle,
                            shouldUseAnimation
                        )
                    }
            }
            .doOnNext { defaultPackStateHolder.enable() }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Both lookups use first, which throws NoSuchElementException when nothing matches. That error
     * ends this stream, and doOnError reports it first.
     */
    private fun openPack(state: PacksState, wish: PackLoadedState): Observable<CategoryViewState> =
        remoteConfig
            .isAnimatedTutorialEnabled()
            .toObservable()
            .map { useAnimation ->
                val category = state.categories.first { it.id == wish.pack.categoryId }
                val pack = category.packs.first { it.id == wish.pack.id }

                // The pack is taken from state rather than from wish.pack, so its lock type
                // reflects the current categories list.
                resolveOpenPackEffect(
                    hasPremium = state.hasUserPremium,
                    unlockedPackIds = state.unlockedPackIds,
                    pack = pack,
                    categoryTitle = category.name,
                    withTutorialAnimation = useAnimation
                )
            }
            .doOnError { logPackNotFound(wish.pack.categoryId, state.categories, it) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike openPack, a failed lookup here is not logged; the exception from findPack is emitted
     * as the stream's error.
     */
    private fun openPackFromWish(
        state: PacksState,
        wish: PackCategoryState
    ): Observable<CategoryViewState> =
        remoteConfig
            .isAnimatedTutorialEnabled()
            .toObservable()
            .map { useAnimation ->
                val pack = findPack(state, wish.packId, wish.categoryName)
                // Always produces PackSelectedState, so premium and lock checks are skipped on
                // this path.
                PackSelectedState(pack, wish.categoryName, useAnimation)
            }

    /**
     * Picks between opening a pack directly and showing it as locked. The checks run in order:
     * premium, then lock type, then unlocked ids.
     */
    private fun resolveOpenPackEffect(
        hasPremium: Boolean,
        unlockedPackIds: Set<Long>,
        pack: PackModel,
        categoryTitle: String,
        withTutorialAnimation: Boolean
    ): CategoryViewState = when {
        hasPremium ->
            PackSelectedState(pack = pack, categoryName = categoryTitle, withTutorialAnimation = withTutorialAnimation)
        pack.lockType == PackModel.LockType.UNLOCKED ->
            PackSelectedState(pack = pack, categoryName = categoryTitle, withTutorialAnimation = withTutorialAnimation)
        // Covers locked packs the user has already unlocked. For example, with no premium and a
        // locked pack of id 7, unlockedPackIds {7} gives PackSelectedState, while {3} falls
        // through to PackOpenedState.
        pack.id in unlockedPackIds ->
            PackSelectedState(pack = pack, categoryName = categoryTitle, withTutorialAnimation = withTutorialAnimation)
        else ->
            PackOpenedState(pack = pack, categoryName = categoryTitle)
    }

    /**
     * Builds a diagnostic message telling whether the category or the pack was missing, then
     * reports it through the consent listener.
     */
    private fun logPackNotFound(
        categoryId: Long,
        categories: List<CategoryModel>,
        e: Throwable
    ) {
        // The category itself is absent, so the message lists the searched id and every known
        // category id.
        val message = if (categories.firstOrNull { it.id == categoryId } == null) {
            "searched categoryId: $categoryId in ${categories.map { it.id }}"
        } else {
            // The category exists, so the pack was missing; the message lists the names of all
            // packs across all categories.
            categories.flatMap { category -> category.packs.map { it.name } }.toString()
        }
        crashlytics.onError(PackActorException(message, e))
    }

    // Falls back to searching every category when no category has the given name.
    private fun findPack(state: PacksState, packId: Long, categoryName: String): PackModel =
        state.categories
            .firstOrNull { it.name == categoryName }
            ?.let { category ->
                category.packs.first { it.id == packId }
            } ?: state.categories.first { category ->
            category.packs.any { it.id == packId }
        }.packs.first { it.id == packId }

    /**
     * Emits synchronously on the subscribing thread, with no observeOn.
     */
    private fun openPackDetails(wish: CategoryIdState): Observable<CategoryViewState> =
        Observable.just(CategorySelectedState(wish.categoryId, wish.categoryName))

    private fun requestPremiumPack(
        state: PacksState,
        wish: PackIdState
    ): Observable<CategoryViewState> {
        // Can throw if no category contains packId. The exception escapes here before any
        // Observable exists, so it is thrown directly to the caller of invoke.
        val pack = findPack(state, wish.packId, wish.categoryName)
        return Observable.just(PackDetailState(pack, wish.categoryName))
    }

    /**
     * True only when the survey has not yet been shown, the feature is enabled, and the current
     * session number equals feature.packsSession. For example, session 3 with packsSession 3 gives
     * true, and session 4 gives false.
     */
    private fun shouldShowUserSurvey(): Single<Boolean> =
        remoteConfig
            .userSurveyFeature()
            .flatMap { feature ->
                appSettingsRepository
                    .observeUserSurveyShown()
                    .map { it.not() && feature.isEnabled && sessionsProvider.numberManager.sessionNumber == feature.packsSession }
            }

    /**
     * Unlike openPack, this uses the premium flag and pack carried by the action itself. Only the
     * unlocked ids are read from state.
     */
    private fun openRecentPack(
        state: PacksState,
        wish: PreviewState
    ): Observable<CategoryViewState> =
        remoteConfig
            .isAnimatedTutorialEnabled()
            .toObservable()
            .map { useAnimation ->
                resolveOpenPackEffect(
                    hasPremium = wish.hasUserPremium,
                    unlockedPackIds = state.unlockedPackIds,
                    pack = wish.packModel,
                    categoryTitle = wish.categoryName,
                    withTutorialAnimation = useAnimation
                )
            }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * fromCallable defers building the state until subscription. The unlocked packs carried by the
     * action are passed through unchanged.
     */
    private fun openPackFromAction(action: UnlockedState): Observable<CategoryViewState> =
        Observable
            .fromCallable<CategoryViewState> { UnlockedPacksState(action.unlockedPacks) }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Wrapping the wish in just lets flatMapSingle start the unlock request only when this
     * Observable is subscribed.
     */
    private fun showReward(wish: PackIdentityState): Observable<CategoryViewState> =
        Observable
            .just(wish)
            .flatMapSingle<CategoryViewState> {
                // The unlock request is sent with the pack id and the fixed "packs" label; its
                // Boolean result decides the next state.
                adsFacade
                    .unlockItem2(PackId(it.packId), "packs")
                    .map { isUnlocked ->
                        if (isUnlocked) {
                            // On success, the full unlocked set is read back, stored in the
                            // repository, and carried in PurchaseConfirmState.
                            adsFacade
                                .getUnlockedItems()
                                .also { unlockedPacks ->
                                    repository.updateUnlockedPacks(packs = unlockedPacks)
                                }
                                .let { unlockedPacks ->
                                    PurchaseConfirmState(
                                        packId = it.packId,
                                        categoryName = it.categoryName,
                                        unlockedPacks = unlockedPacks
                                    )
                                }
                        } else {
                            // Both a refused unlock and any error from the unlock chain map to
                            // DismissedState, so this stream never ends with an error.
                            DismissedState
                        }
                    }.onErrorReturnItem(DismissedState)
            }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Calls play with the pack's preview URL inside fromCallable, so playback starts on the
     * subscribing thread. The Boolean result selects the emitted state.
     */
    private fun norneFen(wish: PackShownState): Observable<CategoryViewState> =
        Observable
            .fromCallable<CategoryViewState> {
                // When play returns true, PackLockedState carries the pack id; otherwise
                // InitialState resets the screen.
                if (packPlaybackRepository.play(wish.pack.previewUrl)) {
                    PackLockedState(wish.pack.id)
                } else {
                    InitialState
                }
            }
            .observeOn(AndroidSchedulers.mainThread())

    private fun clearPlayback(): Observable<CategoryViewState> =
        Observable
            .fromCallable<CategoryViewState> {
                // release runs before InitialState is emitted, so the view is reset only after the
                // player has been released.
                packPlaybackRepository.release()
                InitialState
            }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The flag is read at subscription. Once enabled, later ResetState wishes emit nothing.
     */
    private fun tryOpenDefaultPack(state: PacksState): Observable<CategoryViewState> =
        Observable.fromCallable { !defaultPackStateHolder.enabled }
            .switchMap<CategoryViewState> { shouldShow ->
                if (shouldShow) {
                    // The feature fetch is subscribed on the IO scheduler. Later steps run on
                    // whatever thread emits, until the final observeOn.
                    remoteConfig
                        .defaultPackOnLaunchFeature()
                        .subscribeOn(Schedulers.io())
                        .flatMapObservable { feature ->
                            if (feature.isEnabled) {
                                // toList passes a copy of the categories, so openDefaultPackFlow
                                // works on the list as it was at this moment.
                                openDefaultPackFlow(state.categories.toList(), feature)
                            } else {
                                // When the feature is disabled, the flag is still set. This stops
                                // later resets from asking again and lets the survey check in
                                // tryShowUserSurvey pass.
                                defaultPackStateHolder.enable()
                                Observable.empty()
                            }
                        }
                } else Observable.empty()
            }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Emits only when the tracked screen is not PACKS. Ads are requested only when no survey is
     * due; for example, a due survey gives showAds = false.
     */
    private fun tryShowAds(): Observable<CategoryViewState> =
        shouldShowUserSurvey()
            .flatMapObservable<CategoryViewState> { showSurvey ->
                if (currentScreenNameHolder.screen != ScreenTracker.Screen.PACKS) {
                    Observable.just(
                        ScreenShownState(
                            showAds = showSurvey.not(),
                            screenName = currentScreenNameHolder.screen.title
                        )
                    )
                } else {
                    // On the packs screen this wish produces no state at all.
                    Observable.empty()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Adds a second condition to the survey check: the default-pack flag must already be set.
     */
    private fun tryShowUserSurvey(): Observable<CategoryViewState> =
        shouldShowUserSurvey()
            .map { it && defaultPackStateHolder.enabled }
            .flatMapObservable<CategoryViewState> { showSurvey ->
                if (showSurvey) {
                    // The survey feature is read a second time to get the banner texts and URL.
                    remoteConfig.userSurveyFeature()
                        .flatMap { feature ->
                            appSettingsRepository.setUserSurveyShown(shown = true).toSingle {
                                // toSingle emits the banner only after setUserSurveyShown
                                // completes, so the survey is recorded as shown before the banner
                                // reaches the view.
                                PromoBannerState(
                                    header = feature.headerText,
                                    desc = feature.descriptionText,
                                    btn = feature.buttonText,
                                    url = feature.url
                                )
                            }
                        }
                        .toObservable()
                } else Observable.empty()
            }
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Carries the diagnostic message from logPackNotFound and keeps the original lookup failure as
     * its cause.
     */
    class PackActorException(message: String, cause: Throwable) : Throwable(message, cause)
}
