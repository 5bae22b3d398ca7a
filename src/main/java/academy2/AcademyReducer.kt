/*
 * Turns each academy intent and the current congratulations state into a stream of AcademyState,
 * used as a reducer-style function value. OpenPack loads the pack's category, the premium flag and
 * each academy pack's progress, and ends in PacksLoaded. Close may emit Idle, and each submitted
 * wish maps to one follow-up state, ranging from a scroll position to a pack choice or an ad-based
 * unlock. The wish handlers read packs, packsProgresses, currentPosition and initialPackId from
 * the state, so they rely on that data already having been reduced into it.
 */
package academy2

import academy.levels.AcademyRepository
import ads.AdsFacade
import ads.PackId
import app.academy.model.AcademyProgressInfoModel
import app.academy.state.AcademyCongratulationsState
import app.academy.state.AcademyIntent
import app.academy.state.AcademyState
import app.academy.state.AcademyWish
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.model.PackModel
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
/**
 * Each call takes one intent and returns a stream that emits at most one state. Some repository
 * calls, such as getPackById in start, run when invoke is called, not at subscription.
 */
class AcademyReducer(
    private val levelsRepository: AcademyRepository,
    private val packRepository: PackRepository,
    private val categoryRepository: PackCategoryRepository,
    private val appSettingsRepository: PremiumSettings,
    private val remoteConfig: FeatureCache,
    private val adsFacade: AdsFacade
    ) : (AcademyCongratulationsState, AcademyIntent) -> Observable<out AcademyState> {

    override fun invoke(state: AcademyCongratulationsState, action: AcademyIntent): Observable<out AcademyState> {
        // The when has no else branch yet compiles as an expression, so a new AcademyIntent
        // subtype will not compile until it is handled here.
        return when (action) {
            is AcademyIntent.OpenPack -> start(action)
            is AcademyIntent.Close -> handleCongrats(state)
            is AcademyIntent.SubmitWish -> handleWish(action.wish, state)
        }
    }

    /**
     * Like invoke, this when must cover every AcademyWish subtype, because its value is the
     * returned stream.
     */
    private fun handleWish(wish: AcademyWish, state: AcademyCongratulationsState) =
        when (wish) {
            is AcademyWish.ScrollToPosition -> updatePage(wish)
            is AcademyWish.Dismiss -> handlePacksLoad(state)
            is AcademyWish.NorneFenWish -> requestPremium(state, wish)
            is AcademyWish.SelectPackWish -> showReward(wish)
        }

    private fun requestPremium(
        state: AcademyCongratulationsState,
        wish: AcademyWish.NorneFenWish,
    ) : Observable<AcademyState> {
        // first throws NoSuchElementException when no pack has the wished id. This runs before
        // Observable.just, so the exception escapes from invoke itself instead of reaching
        // subscribers as onError.
        val pack = state.packs.first { it.id == wish.packId }
        // The progress is null when no entry matches. Lookup is by packId, so the order of
        // packsProgresses does not matter.
        val packProgress = state.packsProgresses.find { it.packId == pack.id }
        return Observable.just((AcademyState.PackReady(pack, wish.categoryName, packProgress)))
    }

    fun handleCongrats(state: AcademyCongratulationsState): Observable<AcademyState> {
        // fromCallable reads the flag only at subscription. Example: an unmoved position with
        // three packs emits Idle, while a moved position or a single pack completes with no state.
        return Observable.fromCallable { state.wasDefaultPositionChanged }
            .flatMap { wasChanged ->
                if (!wasChanged && state.packs.size > 1) {
                    Observable.just<AcademyState>(AcademyState.Idle)
                } else {
                    Observable.empty<AcademyState>()
                }
            }
    }

    fun updatePage(wish: AcademyWish.ScrollToPosition): Observable<AcademyState> {
        return Observable.just(AcademyState.PositionState(wish.position))
    }

    fun handlePacksLoad(state: AcademyCongratulationsState) : Observable<AcademyState> {
        // The index lookup, and the first call inside createPackState, run in the callable. So a
        // currentPosition outside packs, or an absent initial pack, reaches subscribers as an
        // error.
        return Observable.fromCallable {
            val currentPack = state.packs[state.currentPosition]
            val packProgress = state.packsProgresses.find { it.packId == currentPack.id }
            createPackState(state, currentPack, packProgress)
        }
    }

    fun createPackState(
        state: AcademyCongratulationsState,
        pack: PackModel,
        packProgress: AcademyProgressInfoModel?
    ): AcademyState {
        // Premium users, packs whose lockType is UNLOCKED and packs listed in unlockedPackIds all
        // get the same PackSelection, which pairs the initial pack with the current one. Only a
        // locked pack missing from unlockedPackIds, for a user without premium, becomes
        // PackSelected.
        return if (state.hasUserPremium) {
            AcademyState.PackSelection(
                state.packs.first { it.id == state.initialPackId },
                pack,
                state.categoryName,
                packProgress
            )
        } else if (pack.lockType == PackModel.LockType.UNLOCKED) {
            AcademyState.PackSelection(
                state.packs.first { it.id == state.initialPackId },
                pack,
                state.categoryName,
                packProgress
            )
        } else if (pack.id in state.unlockedPackIds) {
            AcademyState.PackSelection(
                state.packs.first { it.id == state.initialPackId },
                pack,
                state.categoryName,
                packProgress
            )
        } else {
            AcademyState.PackSelected(pack, state.categoryName)
        }
    }

    private fun showReward(wish: AcademyWish.SelectPackWish): Observable<AcademyState> {
        // The wish is wrapped in a stream so the unlock Single can be chained with flatMapSingle.
        // The fixed placement string goes to unlockItem2 along with the pack id.
        return Observable.just(wish)
            .flatMapSingle { wishItem ->
                val packId = PackId(wishItem.packId)
                adsFacade.unlockItem2(packId, "academy_congratulations")
                    .map { isUnlocked ->
                        if (isUnlocked) {
                            // On success, the facade's whole unlocked set is read back and pushed
                            // into the category repository before PacksUnlocked carries that same
                            // set downstream.
                            val unlockedIds2 = adsFacade.getUnlockedItems()
                            categoryRepository.updateUnlockedPacks(unlockedIds2)
                            AcademyState.PacksUnlocked(
                                packId = wishItem.packId,
                                categoryName = wishItem.categoryName,
                                unlockedPacks = unlockedIds2
                            )
                        } else {
                            // A declined unlock yields Empty. Through onErrorReturnItem, errors
                            // from unlockItem2, the read-back or the repository update also yield
                            // Empty instead of ending the stream.
                            AcademyState.Empty
                        }
                    }
                    .onErrorReturnItem(AcademyState.Empty)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun start(action: AcademyIntent.OpenPack): Observable<AcademyState> {
        // The resulting Single then fetches the category's packs and the premium flag together
        // with zip. The final state is delivered on the Android main thread.
        return packRepository.getPackById(action.packId)
            .flatMap { pack ->
                io.reactivex.rxkotlin.Singles.zip(
                    packRepository.getByCategoryId(pack.categoryId),
                    appSettingsRepository.hasPremium
                )
            }
            .flatMapObservable { rel ->
                val (packsInCategory, hasUserPremium) = rel
                packRepository.getAcademyPacks()
                    .map { allAcademyPacks ->
                        val academyPacksNames = allAcademyPacks.map { it.name }.toSet()
                        // Academy packs are matched by name, not id. Example: category packs named
                        // A, B and C with academy packs named B, C and D leave B and C.
                        packsInCategory.filter { pack -> academyPacksNames.contains(pack.name) }
                    }
                    .flatMapObservable { packsWithAcademy ->
                        loadAcademyProgress(packsWithAcademy, packsInCategory, action.packId, hasUserPremium)
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun moveInitialPackFirst(packs: List<PackModel>, initialPackId: Long): List<PackModel> {
        // indexOfFirst returns -1 when the id is absent, and packs[-1] then throws
        // IndexOutOfBoundsException. Example: [A, B, C] with C's id gives [C, A, B], and the other
        // packs keep their relative order.
        val initialIndex = packs.indexOfFirst { pack -> pack.id == initialPackId }
        val initialPack = packs[initialIndex]
        return listOf(initialPack) + packs.toMutableList().apply { removeAt(initialIndex) }
    }

    private fun loadAcademyProgress(
        packsWithAcademy: List<PackModel>,
        packsInCategory: List<PackModel>,
        packId: Long,
        hasPremium: Boolean
    ): Observable<AcademyState> {
        // flatMapMaybe does not keep source order, and a Maybe that completes empty adds no entry.
        // So progresses can be shorter than the pack list and unordered, which is why readers look
        // entries up by packId.
        return Observable.fromIterable(packsWithAcademy)
            .flatMapMaybe { pack ->
                levelsRepository.getPackAcademyInfo2(pack.id)
            }
            .toList()
            .toObservable()
            .map { progresses ->
                AcademyState.PacksLoaded(
                    packs = moveInitialPackFirst(packsInCategory, packId),
                    packProgresses = progresses,
                    hasUserPremium = hasPremium
                )
            }
    }

}
