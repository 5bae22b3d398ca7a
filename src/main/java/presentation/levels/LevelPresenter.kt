/*
 * An MVICore BaseFeature for a completed academy pack, seeded with a congratulations state built
 * from the given PackProgress. PremiumRequestSource for the pack id fills the bootstrapper slot,
 * and wishes are wrapped as AcademyIntent.SubmitWish. AcademyReducer, built with the repositories,
 * premium settings, feature cache and ads facade, fills the actor slot. LoopStateReducer reduces
 * state, no post-processor is passed, and EffectToNewsMapper turns effects into news.
 */
package presentation.levels

import academy.levels.AcademyRepository
import academy.model.PackProgress
import academy2.AcademyReducer
import academy2.EffectToNewsMapper
import academy2.LoopStateReducer
import academy2.PremiumRequestSource
import ads.AdsFacade
import app.academy.model.AcademyProgressInfoModel
import app.academy.state.AcademyCongratulationsState
import app.academy.state.AcademyEffect
import app.academy.state.AcademyIntent
import app.academy.state.AcademyState
import app.academy.state.AcademyWish
import app.category.PackCategoryRepository
import app.category.PackRepository
import app.model.PackModel
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import com.badoo.mvicore.feature.BaseFeature
import kotlin.collections.listOf

class LevelPresenter(
    argument: PackProgress,
    levelsRepository: AcademyRepository,
    packRepository: PackRepository,
    categoryRepository: PackCategoryRepository,
    appSettingsRepository: PremiumSettings,
    remoteConfig: FeatureCache,
    adsFacade: AdsFacade
) : BaseFeature<
    AcademyWish,
    AcademyIntent,
    AcademyState,
    AcademyCongratulationsState,
    AcademyEffect
>(
    createState(argument, categoryRepository),
    PremiumRequestSource(argument.academyArgument.packId),
    { AcademyIntent.SubmitWish(it) },
    AcademyReducer(
        levelsRepository = levelsRepository,
        packRepository = packRepository,
        categoryRepository = categoryRepository,
        appSettingsRepository = appSettingsRepository,
        remoteConfig = remoteConfig,
        adsFacade = adsFacade
    ),
    LoopStateReducer(),
    null,
    EffectToNewsMapper()
) {
    private companion object {

        /**
         * The state holds exactly one pack and one progress entry, both for the argument's pack
         * id. The entry is marked completed, premium is set to true and the position starts at 0.
         * Unlocked pack ids are read once from the category repository's cache when the presenter
         * is built.
         */
        fun createState(
            argument: PackProgress,
            categoryRepository: PackCategoryRepository
        ) = AcademyCongratulationsState(
            packs = listOf(argument.buildPack()),
            packsProgresses = listOf(
                AcademyProgressInfoModel(
                    packId = argument.academyArgument.packId,
                    starsCount = argument.starsCount,
                    totalStarsCount = argument.totalStarsCount,
                    currentLevel = 10,
                    isCompleted = true
                )
            ),
            unlockedPackIds = categoryRepository.getCachedPackIds(),
            initialPackId = argument.academyArgument.packId,
            categoryName = argument.academyArgument.categoryName,
            currentPosition = 0,
            hasUserPremium = true,
            wasDefaultPositionChanged = false
        )

        /**
         * Builds the single pack model from the argument with category id 0, an empty genre, the
         * cover URL as image and an unlocked lock type.
         */
        fun PackProgress.buildPack() = PackModel(
            id = academyArgument.packId,
            categoryId = 0,
            name = academyArgument.packName,
            title = academyArgument.packTitle,
            genre = "",
            imageUrl = coverUrl,
            lockType = PackModel.LockType.UNLOCKED
        )
    }
}
