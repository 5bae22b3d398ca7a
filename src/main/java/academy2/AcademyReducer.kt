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
import sv.l_2
import vv.a_2

/**
 * Turns academy intents into states; Close and wishes read only the congratulations state passed
 * in.
 */
class AcademyReducer(
    private val levelsRepository: AcademyRepository,
    private val packRepository: PackRepository,
    private val categoryRepository: PackCategoryRepository,
    private val appSettingsRepository: PremiumSettings,
    private val remoteConfig: FeatureCache,
    private val adsFacade: AdsFacade
    ) : (AcademyCongratulationsState, AcademyIntent) -> l_2<out AcademyState> {

    override fun invoke(state: AcademyCongratulationsState, action: AcademyIntent): l_2<out AcademyState> {
        return when (action) {
            is AcademyIntent.OpenPack -> start(action)
            is AcademyIntent.Close -> handleCongrats(state)
            is AcademyIntent.SubmitWish -> handleWish(action.wish, state)
        }
    }

    private fun handleWish(wish: AcademyWish, state: AcademyCongratulationsState) =
        when (wish) {
            is AcademyWish.ScrollToPosition -> updatePage(wish)
            is AcademyWish.Dismiss -> handlePacksLoad(state)
            is AcademyWish.NorneFenWish -> requestPremium(state, wish)
            is AcademyWish.SelectPackWish -> showReward(wish)
        }

    /**
     * Builds PackReady for the chosen pack from the current state; no premium or unlock check
     * happens here.
     */
    private fun requestPremium(
        state: AcademyCongratulationsState,
        wish: AcademyWish.NorneFenWish,
    ) : l_2<AcademyState> {
        // first throws NoSuchElementException if the wish's packId is not in state.packs.
        val pack = state.packs.first { it.id == wish.packId }
        // Progress may be absent; null is passed on to PackReady unchanged.
        val packProgress = state.packsProgresses.find { it.packId == pack.id }
        return l_2.X((AcademyState.PackReady(pack, wish.categoryName, packProgress)))
    }

    fun handleCongrats(state: AcademyCongratulationsState): l_2<AcademyState> {
        return l_2.Q { state.wasDefaultPositionChanged }
            .F { wasChanged ->
                if (!wasChanged && state.packs.size > 1) {
                    l_2.X<AcademyState>(AcademyState.Idle)
                } else {
                    l_2.z<AcademyState>()
                }
            }
    }

    fun updatePage(wish: AcademyWish.ScrollToPosition): l_2<AcademyState> {
        return l_2.X(AcademyState.PositionState(wish.position))
    }

    fun handlePacksLoad(state: AcademyCongratulationsState) : l_2<AcademyState> {
        return l_2.Q {
            // currentPosition must index state.packs; an out-of-range value throws
            // IndexOutOfBoundsException inside this lambda.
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
        // Premium is checked first, so unlockedPackIds matters only without premium. Premium, an
        // UNLOCKED pack, or an unlocked id all give PackSelection; only a locked pack without
        // premium gives PackSelected.
        return if (state.hasUserPremium) {
            AcademyState.PackSelection(
                state.packs.toList(),
                pack,
                state.categoryName,
                packProgress
            )
        } else if (pack.lockType == PackModel.LockType.UNLOCKED) {
            AcademyState.PackSelection(
                state.packs.toList(),
                pack,
                state.categoryName,
                packProgress
            )
        } else if (pack.id in state.unlockedPackIds) {
            AcademyState.PackSelection(
                state.packs.toList(),
                pack,
                state.categoryName,
                packProgress
            )
        } else {
            AcademyState.PackSelected(pack, state.categoryName)
        }
    }

    private fun showReward(wish: AcademyWish.SelectPackWish): l_2<AcademyState> {
        return l_2.X(wish)
            .N { wishItem ->
                val packId = PackId(wishItem.packId)
                adsFacade.unlockItem2(packId, "academy_congratulations")
                    .v { isUnlocked ->
                        if (isUnlocked) {
                            // The full unlocked set is re-read after success, and the same value
                            // goes to the repository and PacksUnlocked, keeping both in step.
                            val unlockedIds2 = adsFacade.getUnlockedItems()
                            categoryRepository.updateUnlockedPacks(unlockedIds2)
                            AcademyState.PacksUnlocked(
                                initialPackId = wishItem.packId,
                                categoryName = wishItem.categoryName,
                                unLockedPackIds = unlockedIds2
                            )
                        } else {
                            AcademyState.Empty
                        }
                    }
                    .y(AcademyState.Empty)
            }
            .e0(a_2.a())
    }

    fun start(action: AcademyIntent.OpenPack): l_2<AcademyState> {
        // The opened pack is looked up only to get its categoryId for the category query.
        return packRepository.getPackById(action.packId)
            .m { pack ->
                tw.d_2.a(
                    packRepository.getByCategoryId2(pack.categoryId),
                    appSettingsRepository.observeHasPremium()
                )
            }
            .p { rel ->
                val (packsInCategory, hasUserPremium) = rel
                packRepository.getAcademyPacks2()
                    .v { allAcademyPacks ->
                        val academyPacksNames = allAcademyPacks.map { it.name }.toSet()
                        packsInCategory.filter { pack -> academyPacksNames.contains(pack.name) }
                    }
                    .p { packsWithAcademy ->
                        loadAcademyProgress(packsWithAcademy, packsInCategory, action.packId, hasUserPremium)
                    }
            }
            .e0(a_2.a())
    }

    private fun moveInitialPackFirst(packs: List<PackModel>, initialPackId: Long): List<PackModel> {
        // indexOfFirst returns -1 when the id is absent, and packs[-1] then throws; the id must be
        // present.
        val initialIndex = packs.indexOfFirst { pack -> pack.id == initialPackId }
        val initialPack = packs[initialIndex]
        // Example: ids [3, 7, 9] with initial 7 give [7, 3, 9]; others keep order. The copy leaves
        // the input list untouched.
        return listOf(initialPack) + packs.toMutableList().apply { removeAt(initialIndex) }
    }

    private fun loadAcademyProgress(
        packsWithAcademy: List<PackModel>,
        packsInCategory: List<PackModel>,
        packId: Long,
        hasPremium: Boolean
    ): l_2<AcademyState> {
        return l_2.R(packsWithAcademy)
            .L { pack ->
                levelsRepository.getPackAcademyInfo2(pack.id)
            }
            .D0()
            .I()
            .b0 { progresses ->
                AcademyState.PacksLoaded(
                    packs = moveInitialPackFirst(packsInCategory, packId),
                    progressInfoList = progresses,
                    hasUserPremium = hasPremium
                )
            }
    }

}
