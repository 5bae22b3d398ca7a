/*
 * Maps each pack-screen action, together with the current state, to a stream of effects.
 * OpenCategory loads packs, title, premium flag and academy pack names into one Loaded effect.
 * Refresh and Dismiss follow playback completion and error events, and SubmitWish is routed by its
 * route type. Several branches read the remote tutorial-animation flag first, and buildPackEffect
 * holds the shared premium and lock decision. Most branches switch to the Android main thread
 * before emitting.
 */
package app.emailflow

import ads.AdsFacade
import ads.PackId
import app.category.AudioPlayer
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.model.PackModel
import app.packs4.PacksState as Effect
import app.packs4.PackAction
import app.packs4.PackRoute
import app.packs4.RenreFenState as State
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Singles

class PackMiddleware(
    private val packRepository: PackRepository,
    private val categoryRepository: PackCategoryRepository,
    private val packPlaybackRepository: AudioPlayer,
    private val appSettingsRepository: PremiumSettings,
    private val remoteConfig: FeatureCache,
    private val adsFacade: AdsFacade,
) : (State, PackAction) -> Observable<out Effect> {

    /**
     * The when has no else branch, so it must cover every PackAction subtype; state is read only
     * by the wish and PurchasePack branches.
     */
    override fun invoke(state: State, action: PackAction): Observable<out Effect> {
        return when (action) {
            is PackAction.OpenCategory -> loadPacks(action)
            is PackAction.Refresh -> observePlayback()
            is PackAction.Dismiss -> observeStopped()
            is PackAction.SubmitWish -> reduceWish(state, action.wish)
            is PackAction.PurchasePack -> openRecentPack(state, action)
        }
    }

    private fun reduceWish(
        state: State,
        wish: PackRoute,
    ): Observable<Effect> {
        return when (wish) {
            is PackRoute.Back -> resetPlaybackFlow()
            is PackRoute.PackPreview -> purchasePack(wish)
            is PackRoute.PurchasePackById -> showReward(wish)
            is PackRoute.OpenPackById -> openPremium(state, wish)
            is PackRoute.OpenPack -> openPack(state, wish)
            is PackRoute.SelectPackById -> requestPremium(state, wish)
        }
    }

    /**
     * Loads in two stages: the packs and title are fetched together, then zipped with the premium
     * flag and academy pack names into one Loaded effect. A failure in any of the four Singles
     * ends the Observable with an error.
     */
    private fun loadPacks(action: PackAction.OpenCategory): Observable<Effect> = Singles
        .zip(
            packRepository.getByCategoryId(action.categoryId),
            categoryRepository.getCategoryTitle(action.categoryId),
        )
        .flatMap { (packs, categoryName) ->
            Single
                .zip(
                    appSettingsRepository.hasPremium,
                    packRepository.getAcademyPacks()
                        .map(PackNamesMapper.INSTANCE),
                    CategoryPacksZipper(
                        packs = packs,
                        categoryName = categoryName,
                    ),
                )
        }
        .toObservable()
        .observeOn(AndroidSchedulers.mainThread())

    private fun observePlayback(): Observable<Effect> = packPlaybackRepository.completedEvents
        .map(EmptyEffectMapper)
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Each error item from playback becomes a Failed effect, so playback errors do not terminate
     * this stream.
     */
    private fun observeStopped(): Observable<Effect> = packPlaybackRepository.errorEvents
        .map(ErrorEffectMapper)
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * The pack is looked up again in state by the wish's pack id, and the lock check runs against
     * that copy. The tutorial flag is fetched first and passed to OpenPackMapper.
     */
    private fun openPack(
        state: State,
        wish: PackRoute.OpenPack,
    ): Observable<Effect> = remoteConfig.isAnimatedTutorialEnabled()
        .toObservable()
        .map(OpenPackMapper(state, this, wish))
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Unlike openPack, no premium or lock check is made here. With no observeOn, the effect is
     * emitted on the thread where the flag Single emits.
     */
    private fun openPremium(
        state: State,
        wish: PackRoute.OpenPackById,
    ): Observable<Effect> = remoteConfig.isAnimatedTutorialEnabled()
        .toObservable()
        .map(OpenPremiumMapper(state, wish))

    /**
     * Premium flag, pack and category name come from the action, while unlocked ids come from
     * state.
     */
    private fun openRecentPack(
        state: State,
        wish: PackAction.PurchasePack,
    ): Observable<Effect> = remoteConfig.isAnimatedTutorialEnabled()
        .toObservable()
        .map { buildPackEffect(wish.hasUserPremium, state.unlockedPackIds, wish.packModel, wish.categoryName, it) }
        .observeOn(AndroidSchedulers.mainThread())

    private fun requestPremium(
        state: State,
        wish: PackRoute.SelectPackById,
    ): Observable<Effect> {
        // first throws NoSuchElementException when no pack in state has the id, and it throws
        // while invoke runs, before any Observable exists.
        val pack = state.packs.first { it.id == wish.packId }
        return Observable.just(Effect.ShowPack(pack, wish.categoryName))
    }

    /**
     * Calling unlockItem2 inside flatMapSingle defers the ad unlock until subscription. Errors
     * from the unlock or from NorneFenMapper become Effect.Empty, so the stream still completes
     * normally.
     */
    private fun showReward(wish: PackRoute.PurchasePackById): Observable<Effect> =
        Observable
            .just(wish)
            .flatMapSingle { showRewardWish ->
                adsFacade.unlockItem2(PackId(showRewardWish.packId), "packs_details")
                    .map(NorneFenMapper(this, showRewardWish))
                    .onErrorReturnItem(Effect.Empty)
            }
            .observeOn(AndroidSchedulers.mainThread())

    private fun purchasePack(wish: PackRoute.PackPreview): Observable<Effect> = Observable
        .fromCallable {
            // play runs on subscription: for pack 7, true gives Unlocked(7) and false gives
            // Loading.
            val isPlaying = packPlaybackRepository.play(wish.pack.previewUrl)
            if (isPlaying) {
                Effect.Unlocked(wish.pack.id)
            } else {
                Effect.Loading
            }
        }
        .observeOn(AndroidSchedulers.mainThread())

    private fun resetPlaybackFlow(): Observable<Effect> = Observable
        .fromCallable<Effect> {
            // The player is released before Loading is emitted.
            packPlaybackRepository.release()
            Effect.Loading
        }
        .observeOn(AndroidSchedulers.mainThread())

    private class CategoryPacksZipper(
        private val packs: List<PackModel>,
        private val categoryName: String,
    ) : BiFunction<Boolean, List<String>, Effect> {

        // t is the premium flag and u the academy pack names, in the order of the inner Single.zip
        // sources; packs and title come from the outer zip.
        override fun apply(t: Boolean, u: List<String>): Effect = Effect
            .Loaded(packs, u, categoryName, t)
    }

    private class PackNamesMapper : (List<PackModel>) -> List<String> {

        override fun invoke(academyPacks: List<PackModel>): List<String> = academyPacks.map { pack -> pack.name }

        companion object {
            val INSTANCE = PackNamesMapper()
        }
    }

    /**
     * Keeps the middleware only to call its private buildPackEffect, which a nested class may
     * access.
     */
    private class OpenPackMapper(
        private val state: State,
        private val middleware: PackMiddleware,
        private val wish: PackRoute.OpenPack,
    ) : (Boolean) -> Effect {

        override fun invoke(withTutorialAnimation: Boolean): Effect {
            // A missing pack throws inside map, and the Observable delivers it as an error.
            val pack = state.packs.first { it.id == wish.pack.id }
            return middleware.buildPackEffect(
                state.hasUserPremium,
                state.unlockedPackIds,
                pack,
                wish.categoryName,
                withTutorialAnimation,
            )
        }
    }

    // Opens the pack for premium users or when it is unlocked; otherwise shows its preview.
    private fun buildPackEffect(
        hasPremium: Boolean,
        unlockedPackIds: Set<Long>,
        pack: PackModel,
        categoryTitle: String,
        withTutorialAnimation: Boolean,
    ) = when {
        // Checks run in order: premium, the pack's own lock type, then earlier unlocks; e.g.
        // locked pack 5 with unlockedPackIds {5} and no premium still gets ShowTutorial.
        hasPremium -> Effect.ShowTutorial(pack, categoryTitle, withTutorialAnimation)
        pack.lockType == PackModel.LockType.UNLOCKED -> Effect.ShowTutorial(pack, categoryTitle, withTutorialAnimation)
        pack.id in unlockedPackIds -> Effect.ShowTutorial(pack, categoryTitle, withTutorialAnimation)
        else -> Effect.ShowPreview(pack, categoryTitle)
    }

    private class OpenPremiumMapper(
        private val state: State,
        private val wish: PackRoute.OpenPackById,
    ) : (Boolean) -> Effect {

        override fun invoke(withTutorialAnimation: Boolean): Effect {
            val pack = state.packs.first { it.id == wish.packId }
            return Effect.ShowTutorial(pack, wish.categoryName, withTutorialAnimation)
        }
    }

    private class NorneFenMapper(
        private val middleware: PackMiddleware,
        private val wish: PackRoute.PurchasePackById,
    ) : (Boolean) -> Effect {

        /**
         * After a successful unlock, the full id set is read back from the ads facade and saved to
         * the category repository, and Ready carries that same set.
         */
        override fun invoke(isUnlocked: Boolean): Effect = if (isUnlocked) {
            val unlockedPackIds = middleware.adsFacade.getUnlockedItems()
            middleware.categoryRepository.updateUnlockedPacks(unlockedPackIds)
            Effect.Ready(wish.packId, wish.categoryName, unlockedPackIds)
        } else {
            Effect.Empty
        }
    }

    private object EmptyEffectMapper : (Unit) -> Effect {

        override fun invoke(p1: Unit) = Effect.Loading
    }

    private object ErrorEffectMapper : (Throwable) -> Effect {

        override fun invoke(p1: Throwable) = Effect.Failed(p1)
    }
}
