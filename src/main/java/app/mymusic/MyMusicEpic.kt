/*
 * Turns each incoming MyMusic event, together with the current view state, into a stream of
 * RecordsState effects. The stream-type events (Loading, Empty, Idle, Playing, Ready, Paused)
 * ignore the state and map repository or player observables into states. WishState dispatches on
 * its Route to one-shot effects built from Completable, Single and Maybe chains. Lock decisions
 * share one rule: premium, an UNLOCKED lock type, or membership in unlockedPackIds opens a pack,
 * and anything else yields a locked or preview state. Starting a record releases the pack player
 * first, and starting a pack preview releases the record player first; most chains switch to the
 * Android main thread before emitting.
 */
package app.mymusic

import ads.AdsFacade
import ads.PackId
import app.category.AudioPlayer
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.composition.mapper.toCompositionItem
import app.model.PackModel
import app.mymusic.analytics.MyMusicNewsListener
import app.navigation2.MyMusicEvent as MyMusicState
import app.navigation2.MyMusicViewState
import app.navigation2.RecordsState
import app.navigation2.Route
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import app.share.RecordSharer
import com.dradario.layers.util.promo.feature.UserSurveyFeature
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.Singles
import pack.ui.RensaTroModel
import repository.PlaybackRepository
import repository.PackRepository as RecordRepository

/**
 * Implementing the two-argument function type lets callers invoke the instance directly with state
 * and event; every dependency is a read-only val, so the class holds no mutable state of its own.
 */
class MyMusicEpic internal constructor(
    private val categoryRepository: PackCategoryRepository,
    private val packRepository: PackRepository,
    private val recordRepository: RecordRepository,
    private val appSettingsRepository: PremiumSettings,
    private val recordPlaybackRepository: PlaybackRepository,
    private val packPlaybackRepository: AudioPlayer,
    private val shareRecordHelper: RecordSharer,
    private val remoteConfig: FeatureCache,
    private val adsFacade: AdsFacade,
    private val analytics: MyMusicNewsListener
) : (MyMusicViewState, MyMusicState) -> Observable<out RecordsState> {

    /**
     * The when is an expression without else, so the compiler forces a branch for every event
     * variant. Only the WishState branch reads the view state; the others build streams from
     * repository or player observables, or from the event alone.
     */
    override fun invoke(state: MyMusicViewState, action: MyMusicState): Observable<out RecordsState> =
        when (action) {
            is MyMusicState.Loading -> observePacks()
            is MyMusicState.Empty -> observeRecords()
            is MyMusicState.Idle -> observePlaybackStarted()
            is MyMusicState.Playing -> observePlaybackStop()
            is MyMusicState.Ready -> observePackPlaybackStop()
            is MyMusicState.Paused -> observePackPlaybackError()
            is MyMusicState.WishState -> reduceWish(state, action.wish)
            is MyMusicState.UnlockedState -> packActionEffects(action)
        }

    /**
     * fromCallable defers building the state until subscription; the unlocked set is taken from
     * the event as is, without consulting the ads layer.
     */
    private fun packActionEffects(action: MyMusicState.UnlockedState): Observable<RecordsState> {
        return Observable.fromCallable<RecordsState> {
            RecordsState.UnlockedPacks(action.unlockedPacks)
        }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The first three branches produce the same TutorialPack, and premium short-circuits the lock
     * checks. Example: without premium, a pack with id 7 whose lock type is not UNLOCKED opens if
     * unlockedPackIds contains 7, and becomes PackLocked otherwise.
     */
    private fun packEffect(
        pack: PackModel,
        unlockedPackIds: Set<Long>,
        categoryTitle: String,
        hasPremium: Boolean,
        withTutorialAnimation: Boolean
    ): RecordsState {
        return when {
            hasPremium ->
                RecordsState.TutorialPack(pack, categoryTitle, withTutorialAnimation)
            pack.lockType == PackModel.LockType.UNLOCKED ->
                RecordsState.TutorialPack(pack, categoryTitle, withTutorialAnimation)
            unlockedPackIds.contains(pack.id) ->
                RecordsState.TutorialPack(pack, categoryTitle, withTutorialAnimation)
            else ->
                RecordsState.PackLocked(pack, categoryTitle)
        }
    }

    /**
     * Same lock rule as packEffect, but an open pack yields PackDetailView carrying the
     * RensaTroModel, while a closed pack yields PackPreview, which drops the model.
     */
    private fun rensaTroEffect(
        hasPremium: Boolean,
        unlockedPackIds: Set<Long>,
        pack: PackModel,
        rensaTroModel: RensaTroModel,
        categoryTitle: String,
        withTutorialAnimation: Boolean
    ): RecordsState {
        return when {
            hasPremium ->
                RecordsState.PackDetailView(pack, rensaTroModel, categoryTitle, withTutorialAnimation)
            pack.lockType == PackModel.LockType.UNLOCKED ->
                RecordsState.PackDetailView(pack, rensaTroModel, categoryTitle, withTutorialAnimation)
            unlockedPackIds.contains(pack.id) ->
                RecordsState.PackDetailView(pack, rensaTroModel, categoryTitle, withTutorialAnimation)
            else ->
                RecordsState.PackPreview(pack, categoryTitle)
        }
    }

    /**
     * Renames the record whose id is held in state.renamedRecordId to the route's title.
     * onErrorComplete swallows a failed write, so OpenedState is emitted whether or not the rename
     * succeeded.
     */
    private fun recordPlaybackEffects(state: MyMusicViewState, wish: Route.TitleRoute): Observable<RecordsState> {
        return recordRepository.renameRecord(state.renamedRecordId, wish.title)
            .onErrorComplete()
            .andThen(Observable.just<RecordsState>(RecordsState.OpenedState))
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the tutorial-animation flag first. In the recent category with at least one pack, the
     * first pack goes through the lock rule using the category's own name. In any other category,
     * and in an empty recent category, the choice is delegated to openDefaultFeature.
     */
    private fun createFirstRecord(state: MyMusicViewState): Observable<RecordsState> {
        return remoteConfig.isAnimatedTutorialEnabled()
            .flatMapObservable { withTutorialAnimation ->
                val isRecentCategory = state.categoryModel.id == categoryRepository.recentId
                val pack = state.categoryModel.packs.firstOrNull()
                if (isRecentCategory && pack != null) {
                    Observable.just(
                        packEffect(
                            pack, state.unlockedPackIds, state.categoryModel.name, state.hasUserPremium,
                            withTutorialAnimation
                        )
                    )
                } else {
                    // openDefaultFeature reads the animation flag again on its own; its emissions
                    // reach the main thread through the observeOn below.
                    openDefaultFeature(state)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * andThen subscribes in order, so the record player is released before the delete starts. A
     * failure in either step becomes RenameError carrying the throwable; success emits
     * CancelledState.
     */
    private fun deleteRecord(wish: Route.ViewRecordRoute): Observable<RecordsState> {
        return Completable.fromAction { recordPlaybackRepository.releasePlayer() }
            .andThen(recordRepository.delete(wish.record.id))
            .toSingleDefault<RecordsState>(RecordsState.CancelledState)
            .onErrorReturn { RecordsState.RenameError(it) }
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * An empty suggestion and an error both fall back to the route's own title, so exactly one
     * RecordTitled is emitted. It carries the record id, the original title and the chosen name.
     */
    private fun renamePack(wish: Route.TitledRecordRoute): Observable<RecordsState> {
        return recordRepository.generateRenameName(wish.recordId)
            .switchIfEmpty(Single.just(wish.title))
            .onErrorReturnItem(wish.title)
            .toObservable()
            .map<RecordsState> { name ->
                RecordsState.RecordTitled(wish.recordId, wish.title, name)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Exhaustive over Route, one builder per case. Builders that call first on
     * state.categoryModel.packs require the route's pack id to be present in the current category.
     */
    private fun reduceWish(state: MyMusicViewState, wish: Route): Observable<RecordsState> {
        return when (wish) {
            is Route.CategoryDetailRoute -> requestPremium(state, wish)
            is Route.PackDetailRoute -> playPackPlaybackEffect(wish)
            is Route.CategoryListRoute -> showReward(wish)
            is Route.RecordRoute -> selectPackPlaybackEffect(wish)
            is Route.EditRecordRoute -> shareRecord(wish)
            is Route.ViewRecordRoute -> deleteRecord(wish)
            is Route.ProfileRoute -> resetPlaybackEffect()
            is Route.PackRoute -> openPack(state, wish)
            is Route.CategoryRoute -> showPlayer(state, wish)
            is Route.TitledRecordRoute -> renamePack(wish)
            is Route.HomeRoute -> createFirstRecord(state)
            is Route.TitleRoute -> recordPlaybackEffects(state, wish)
            is Route.SettingsRoute -> stopRecordEffect()
            is Route.HelpRoute -> stopAllPlaybackEffect()
        }
    }

    /**
     * For each category emission, the premium flag and the academy pack names are read and zipped.
     * switchMapSingle disposes an in-flight lookup when a newer category arrives, so results for
     * an older category are never emitted after a newer one. No error handler is attached here, so
     * a failing lookup ends the whole stream.
     */
    private fun observePacks(): Observable<RecordsState> {
        return categoryRepository.observeVirtualCategories()
            .switchMapSingle { category ->
                Singles.zip(
                    appSettingsRepository.hasPremium,
                    packRepository.getAcademyPacks()
                        .map { packs -> packs.map { it.name } }
                ) { hasPremium, packNames ->
                    RecordsState.CategoryContent(category, packNames, hasPremium) as RecordsState
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each record-player completion becomes LoadingState, and the event's payload is ignored.
     */
    private fun observePlaybackStop(): Observable<RecordsState> {
        return recordPlaybackRepository.completions
            .map<RecordsState> { RecordsState.LoadingState }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each record-player error is wrapped in ErrorState together with its throwable.
     */
    private fun observePlaybackStarted(): Observable<RecordsState> {
        return recordPlaybackRepository.errors
            .map<RecordsState> { e -> RecordsState.ErrorState(e) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each pack-player completion becomes DeletedState, the same state emitted when a preview
     * fails to start.
     */
    private fun observePackPlaybackStop(): Observable<RecordsState> {
        return packPlaybackRepository.completedEvents
            .map<RecordsState> { RecordsState.DeletedState }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each pack-player error is wrapped in DeleteError together with its throwable.
     */
    private fun observePackPlaybackError(): Observable<RecordsState> {
        return packPlaybackRepository.errorEvents
            .map<RecordsState> { e -> RecordsState.DeleteError(e) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits a fresh RecordsList with the whole collection on every repository emission.
     */
    private fun observeRecords(): Observable<RecordsState> {
        return recordRepository.observeRecords()
            .map<RecordsState> { recs -> RecordsState.RecordsList(recs) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The feature's named pack takes precedence over the category's first pack. Its title is
     * looked up through pack.categoryId, so it can differ from state.categoryModel.name; that
     * title and the animation flag from the zip both feed the shared lock rule.
     */
    private fun openDefaultFeature(state: MyMusicViewState): Observable<RecordsState> {
        // The fallback pack is read only when the named pack is missing. categoryModel.packs
        // must then be non-empty, or the stream errors.
        return Singles.zip(remoteConfig.firstRecordFeature(), remoteConfig.isAnimatedTutorialEnabled())
            .flatMapObservable { (feature, withTutorialAnimation) ->
                packRepository.getPackByName(feature.defaultPackName)
                    .switchIfEmpty(Maybe.fromCallable { state.categoryModel.packs.first() })
                    .flatMapSingle { pack ->
                        categoryRepository.getCategoryTitle(pack.categoryId)
                            .map { packEffect(pack, state.unlockedPackIds, it, state.hasUserPremium, withTutorialAnimation) }
                    }
                    .toObservable()
            }
    }

    /**
     * Finds the category pack whose id equals the route pack's id, then passes the route's pack
     * value as the RensaTroModel. If nothing matches, first throws inside map, and the stream
     * terminates with NoSuchElementException.
     */
    private fun openPack(state: MyMusicViewState, wish: Route.PackRoute): Observable<RecordsState> {
        return remoteConfig.isAnimatedTutorialEnabled()
            .toObservable()
            .map { withTutorialAnimation ->
                state.categoryModel.packs.first { wish.pack.id == it.id }
                    .let { pack -> rensaTroEffect(state.hasUserPremium, state.unlockedPackIds, pack, wish.pack, state.categoryModel.name, withTutorialAnimation) }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Applies no lock rule and always builds PackDetailView. The matched category pack is
     * converted with toCompositionItem using the whole view state, and the category name comes
     * from the route rather than from the state.
     */
    private fun showPlayer(state: MyMusicViewState, wish: Route.CategoryRoute): Observable<RecordsState> {
        return remoteConfig.isAnimatedTutorialEnabled()
            .toObservable()
            .map<RecordsState> { withTutorialAnimation ->
                state.categoryModel.packs.first { wish.packId == it.id }
                    .let { pack -> pack to pack.toCompositionItem(state) }
                    .let { pair ->
                        RecordsState.PackDetailView(
                            pair.first,
                            pair.second,
                            wish.categoryName,
                            withTutorialAnimation
                        )
                    }
            }
    }


    /**
     * The lookup runs eagerly while reduceWish executes, not on subscription. A pack id missing
     * from the category therefore throws out of invoke itself instead of arriving as a stream
     * error.
     */
    private fun requestPremium(state: MyMusicViewState, wish: Route.CategoryDetailRoute): Observable<RecordsState> {
        return state.categoryModel.packs.first { it.id == wish.packId }
            .let { pack ->
                Observable.just<RecordsState>(
                    RecordsState.PackLocked(pack, wish.categoryName)
                )
            }
    }

    /**
     * Tracking, player release and sharing run in that order inside one action. The share counter
     * is then incremented before it is read back, so the survey check sees a count that includes
     * this share. Any failure along the chain, including in the share action, becomes SaveError.
     */
    private fun shareRecord(wish: Route.EditRecordRoute): Observable<RecordsState> {
        return Completable.fromAction {
            analytics.trackShareOption()
            recordPlaybackRepository.releasePlayer()
            shareRecordHelper.shareRecord(wish.record)
        }.andThen(appSettingsRepository.incrementShareMusicCounter())
            .toSingleDefault(RecordsState.SavedState as RecordsState)
            .flatMap { effect ->
                Single.zip(appSettingsRepository.observeShareMusicCounter(),
                    appSettingsRepository.observeUserSurveyShown(),
                    remoteConfig.userSurveyFeature(),
                    Function3<Int, Boolean, UserSurveyFeature, Triple<Int, Boolean, UserSurveyFeature>> { shareCounter: Int, shown: Boolean, userSurvey: UserSurveyFeature ->
                        Triple(
                            shareCounter,
                            shown,
                            userSurvey
                        )
                    })
                    .flatMap { (shareCounter, shown, feature) ->
                        if (feature.isEnabled && feature.shareNumber == shareCounter && !shown) {
                            // The survey fires only when the feature is enabled, the updated
                            // counter equals shareNumber exactly, and it has not been shown. The
                            // shown flag is persisted before PromoDialog is emitted. Example: with
                            // shareNumber 3, only the third share shows the dialog; later shares
                            // see shown as true and fall to the else branch.
                            appSettingsRepository.setUserSurveyShown(true)
                                .toSingle<RecordsState> {
                                    feature.let {
                                        RecordsState.PromoDialog(
                                            it.headerText,
                                            it.descriptionText,
                                            it.buttonText,
                                            it.url
                                        )
                                    }
                                }
                        } else {
                            // Every case that does not show the survey, including a disabled
                            // feature, sends this analytics event and passes through the
                            // SavedState from the counter step.
                            analytics.trackShareSurveyOption()
                            Single.just<RecordsState>(effect)
                        }
                    }
            }
            .onErrorReturn { RecordsState.SaveError(it) }
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Asks the ads layer to unlock the route's pack, passing the literal "my_music" as the second
     * argument. On success, the full unlocked set is read back and pushed to the category
     * repository before PackOpened is emitted, so category data already reflects the unlock. A
     * refusal or any error yields ShowTutorial.
     */
    private fun showReward(wish: Route.CategoryListRoute): Observable<RecordsState> {
        return Observable.just(wish)
            .flatMapSingle { showRewardWish ->
                val packId = PackId(showRewardWish.packId)
                adsFacade.unlockItem2(packId, "my_music")
                    .map<RecordsState> { isUnlocked ->
                        if (isUnlocked) {
                            val unlockedItems = adsFacade.getUnlockedItems()
                            categoryRepository.updateUnlockedPacks(unlockedItems)
                            RecordsState.PackOpened(
                                showRewardWish.packId,
                                showRewardWish.categoryName,
                                unlockedItems
                            )
                        } else {
                            RecordsState.ShowTutorial
                        }
                    }
                    .onErrorReturnItem(RecordsState.ShowTutorial)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The pack preview is released before the record starts. If play returns false, LoadingState
     * is emitted instead of PlayingRecord.
     */
    private fun selectPackPlaybackEffect(wish: Route.RecordRoute): Observable<RecordsState> {
        return Observable.fromCallable {
            packPlaybackRepository.release()
            if (recordPlaybackRepository.play(wish.record.mediaUrl)) {
                RecordsState.PlayingRecord(wish.record.id)
            } else {
                RecordsState.LoadingState
            }
        }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Mirrors selectPackPlaybackEffect: the record player is released before the preview starts,
     * and a false result from play yields DeletedState.
     */
    private fun playPackPlaybackEffect(wish: Route.PackDetailRoute): Observable<RecordsState> {
        return Observable.fromCallable {
            recordPlaybackRepository.releasePlayer()
            if (packPlaybackRepository.play(wish.pack.previewUrl)) {
                RecordsState.PlayingStopped(wish.pack.id)
            } else {
                RecordsState.DeletedState
            }
        }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * fromCallable runs the releases on subscription, record player first and then pack player,
     * and afterwards emits EmptyState.
     */
    private fun stopAllPlaybackEffect(): Observable<RecordsState> {
        return Observable.fromCallable<RecordsState> {
            recordPlaybackRepository.releasePlayer()
            packPlaybackRepository.release()
            RecordsState.EmptyState
        }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Releases only the record player, so a pack preview keeps playing. It reports LoadingState,
     * the same state emitted for a record completion.
     */
    private fun stopRecordEffect(): Observable<RecordsState> {
        return Observable.fromCallable<RecordsState> {
            recordPlaybackRepository.releasePlayer()
            RecordsState.LoadingState
        }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Releases only the pack player and reports DeletedState, the same state emitted when a
     * preview completes.
     */
    private fun resetPlaybackEffect(): Observable<RecordsState> {
        return Observable.fromCallable<RecordsState> {
            packPlaybackRepository.release()
            RecordsState.DeletedState
        }
            .observeOn(AndroidSchedulers.mainThread())
    }

}
